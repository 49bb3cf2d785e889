/*
 * An empty activity that adds nothing to the platform Activity.
 */
package com.bririvo.daiweina.text;

import android.app.Activity;

public class TextActivity extends Activity{
}
