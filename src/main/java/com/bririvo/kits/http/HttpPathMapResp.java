/*
 * Callback for HttpKit that receives exactly one of success or fail per request, on the main
 * thread.
 */
package com.bririvo.kits.http;

import com.bririvo.util.PathMap;

/** HttpKit 的回调，在主线程调用：JSON 应答交给 success，出错交给 fail。 */
public interface HttpPathMapResp {

	void success(PathMap result);

	void fail(HttpError result);
}
