// Stand-in for ShareSDK's share callback; the stand-in reports nothing back.
package cn.sharesdk.framework;

/**
 * This interface is empty here; ShareSDK's declares onComplete, onError and onCancel.
 */
public interface PlatformActionListener {
}
