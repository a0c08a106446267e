/*
 * Groups UI conveniences: short or timed toasts, screen and status bar sizes read from the window
 * manager and resources, and a share dialog. shareDialog inflates R.layout.dialog_share into an
 * AlertDialog and wires its three buttons to shareWeiXin or shareWeiBo. Each button dismisses the
 * dialog only when its share helper reports success, while the cancel button always dismisses it.
 */
package com.ixlanor.emook.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.ixlanor.emook.app.R;
import com.ixlanor.emook.service.WechatShareService;
import com.ixlanor.emook.service.WeiboShareService;

import java.lang.reflect.Field;

/**
 * UI 辅助工具类
 *
 */

public class UIHelper {
	
	/**
	 * 显示Toast（默认时长 Toast.LENGTH_SHORT）
     * @param cont Context
	 * @param msg  Message
	 */
	public static void ToastMessage(Context cont, String msg) {
        Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * 显示Toast（默认时长 Toast.LENGTH_SHORT）
     * @param cont Context
     * @param msg  Message (resource message)
     */
	public static void ToastMessage(Context cont, int msg) {
        // This overload treats msg as a string resource ID, which Toast resolves itself.
        Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * 显示Toast
     * @param cont Context
	 * @param msg  Message
	 * @param time 吐司显示时长
     *             Toast.LENGTH_SHORT
     *             Toast.LENGTH_LONG
	 */
	public static void ToastMessage(Context cont, String msg, int time) {
        // time goes straight to Toast, so it should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast.makeText(cont, msg, time).show();
	}

    
    /**
     * 得到屏幕宽度
     * @param ctx Context
     */
	public static int getScreenWidth(Context ctx) {
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        
		DisplayMetrics metric = new DisplayMetrics();
		// Fills metric from the default display; the value returned is in pixels.
		wm.getDefaultDisplay().getMetrics(metric);
		
		return metric.widthPixels;
	}


    /**
     * 获取屏幕高度
     * @param ctx Context
     */
	public static int getScreenHeight(Context ctx) {
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        
		DisplayMetrics metric = new DisplayMetrics();
		// Same lookup as getScreenWidth, returning the height in pixels instead.
		wm.getDefaultDisplay().getMetrics(metric);
		
		return metric.heightPixels;
	}


    /**
     * 获取状态栏高度（失败时默认38）
     * @param ctx Context
     */
	public static int getStatusBarHeight(Context ctx) {
		// Fallback in pixels, used when any step of the reflective lookup below throws.
		int statusBarHeight = 38;

        try {
            // Reads the platform's internal dimen class by reflection: its status_bar_height field
            // holds a resource ID, which the app's resources then resolve to pixels.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // field.get returns the boxed int ID; the toString and parseInt round trip turns it
            // back into an int.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = ctx.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

		return statusBarHeight;
	}


    /**
     *  获取getResourceDimension
     * @param ctx Context
     * @param id 尺寸资源ID
     */
	public static float getResourceDimension(Context ctx, int id) {
    	Resources res = ctx.getResources();
    	// -1 marks that no Resources object was available.
    	float dimension = -1;
    	
    	if(res != null) {
    		// getDimension scales the resource by display density and does not round the result.
    		dimension = res.getDimension(id);
    	}
    	return dimension;
    }


    public static void shareDialog(Context context, String imagePath) {
        // Defaults to sharing a still image.
        shareDialog(context, imagePath, false);
    }

    /**
     * 分享
     * Context
     *
     */
    public static void shareDialog(final Context context, final String imagePath, final boolean isGif) {
        // 引导用户分享
        // 显示Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // 自定义Dialog Content
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout root's own layout params are not applied; the
        // dialog builder hosts the view.
        final View content = layoutInflater.inflate(R.layout.dialog_share, null);
        builder.setView(content);

        // 标题、取消按钮
        builder.setTitle(R.string.common_share_title);
        builder.setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // 生成Dialog
        final Dialog dialog = builder.create();

        // 微信分享
        Button shareWeixin = (Button)content.findViewById(R.id.shareWeixin);
        shareWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On failure the dialog stays open so another target can be tried; false is passed
                // as isFriend.
                if (shareWeiXin(context, imagePath, isGif, false)) {
                    dialog.dismiss();
                }
            }
        });

        // 朋友圈分享
        Button shareFriends = (Button)content.findViewById(R.id.shareFriends);
        shareFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same share path as the button above, with isFriend set to true.
                if (shareWeiXin(context, imagePath, isGif, true)) {
                    dialog.dismiss();
                }
            }
        });

        // 微博分享
        Button shareWeibo = (Button)content.findViewById(R.id.shareWeibo);
        shareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both GIF and still images go through WeiboShareService.shareImage, with isGif
                // passed along.
                if (shareWeiBo(context, imagePath, isGif)) {
                    dialog.dismiss();
                }
            }
        });

        // Dialog显示
        dialog.show();
    }


    /**
     * 微信分享
     */
    private static boolean shareWeiXin(Context context, String imagePath, boolean isGif, boolean isFriend) {
        // Success means only that the service call returned without throwing; any exception is
        // printed and reported as false.
        boolean isSucceeded = false;
        try {
            if(isGif) {
                // GIF and still images go through separate WechatShareService methods with the
                // same fixed caption.
                WechatShareService.shareGif(context, "分享自逗脸", imagePath, isFriend);
            } else {
                WechatShareService.shareImage(context, "分享自逗脸", imagePath, isFriend);
            }
            isSucceeded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucceeded;
    }


    /**
     * 微博分享
     */
    private static boolean shareWeiBo(Context context, String imagePath, boolean isGif) {
        boolean isSucceeded = false;

        try {
            WeiboShareService.shareImage(context, "分享自逗脸", imagePath, isGif);
            isSucceeded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucceeded;
    }
}
