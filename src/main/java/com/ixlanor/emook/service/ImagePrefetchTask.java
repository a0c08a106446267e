/*
 * On a new background thread, loads every emo from EmoDao and downloads each image through
 * BitmapManager. The URL is a fixed host followed by the emo's content path. Each doTask call
 * starts its own thread over the full list.
 */
package com.ixlanor.emook.service;

import com.ixlanor.emook.data.store.EmoDao;
import com.ixlanor.emook.data.vo.Emo;
import com.ixlanor.emook.utils.BitmapManager;

import java.util.List;

public class ImagePrefetchTask implements Runnable {

    private static ImagePrefetchTask instance = new ImagePrefetchTask();

    public static ImagePrefetchTask getInstance() {
        return instance;
    }

    public void doTask() {
        Thread t = new Thread(this);
        t.start();
    }


    @Override
    public void run() {
        List<Emo> emos = EmoDao.getInstance().getEmos();
        for (Emo emo : emos) {
            String url = "http://203.0.113.1" + emo.getContent();

            System.out.println("#############url=" + url);


            BitmapManager.getInstance().downloadBitmap(url,0,0);
        }
    }
}
