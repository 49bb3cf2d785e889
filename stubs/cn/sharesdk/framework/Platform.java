// Stand-in for a ShareSDK platform (a share/sign-in service) and its share parameters.
package cn.sharesdk.framework;

public abstract class Platform {
	public static class ShareParams {
	}
}
