/*
 * Shows one picture emoticon with its share button and its stored tags, then wires up tag
 * submission. The emoticon path is the inherited emoContent. Names ending in .jpg or .png are
 * loaded into the ImageView while the movie view is hidden; any other name is played by
 * GifMovieView while the ImageView is hidden. Tag rows come from TagDao for the inherited emoId,
 * each shown with a "#" prefix.
 */
package com.ixlanor.emook.module.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlanor.emook.app.MainApplication;
import com.ixlanor.emook.app.R;
import com.ixlanor.emook.data.store.TagDao;
import com.ixlanor.emook.ui.GifMovieView;
import com.ixlanor.emook.utils.BitmapManager;
import com.ixlanor.emook.utils.IServerUtils;
import com.ixlanor.emook.utils.ImageLoaderConfig;
import com.ixlanor.emook.utils.UIHelper;
import com.lidroid.xutils.db.table.DbModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class InputTags4GifEmook extends InputTagsFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gif_emoticon, container, false);
		// The minimum height comes from the application-wide fragment height, so the view fills at
		// least that much.
		view.setMinimumHeight((int)MainApplication.getInstance().getFragmentHeight());
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the activity exists, because the views here are looked up through
		// getActivity().
		setGifViewContent();
		
		ImageView shareButton = (ImageView) getActivity().findViewById(R.id.gif_emotion_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shares the emoticon path; the true flag marks the content for the picture share
				// flow.
				UIHelper.shareDialog(getActivity(), emoContent, true);
			}
		});
		
		// When the lookup returns null, no tags are added, but the submit listener below is still
		// bound.
		List<DbModel> models = TagDao.getInstance().getTagNamesByEmoId(emoId);
		if (models != null) {
			List<String> tags = new ArrayList<String>();
			for (DbModel model : models) {
				// Each row's "name" column becomes a tag such as "#name".
				String tagName = model.getString("name");
				tags.add("#" + tagName);
			}
			addTags(tags);
		}
		bindClickListener4Submit();
	}
	
	private void setGifViewContent() {
		ImageView iv = (ImageView) getActivity().findViewById(R.id.emotionImageView);
		GifMovieView gf = (GifMovieView) getActivity().findViewById(R.id.gifView);
		if (emoContent != null) {
			// The choice rests only on the file extension: "a.png" takes this branch, while
			// "a.gif" takes the movie branch.
			if (emoContent.endsWith(".jpg") || emoContent.endsWith(".png")) {
				gf.setVisibility(View.GONE);
				// The hidden movie view still keeps the file where the share services look for it.
				gf.setMovieUrl(IServerUtils.EMOOK_URL + emoContent);
				BitmapManager.getInstance().loadBitmap(IServerUtils.EMOOK_URL + emoContent, iv);
				String url = IServerUtils.EMOOK_URL + emoContent;
				// The same URL is also requested through ImageLoader with the shared options;
				// every callback of both listeners is empty, so load progress and failures change
				// nothing here.
				ImageLoader.getInstance().displayImage(url, iv, ImageLoaderConfig.getInstance().buildImageLoaderOptions(), new SimpleImageLoadingListener(){

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri,
							View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
					}
				}, new ImageLoadingProgressListener(){
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
					}
					
				});
			} else {
				// Only the movie view stays visible for animated emoticons.
				gf.setMovieUrl(IServerUtils.EMOOK_URL +emoContent);
				iv.setVisibility(View.GONE);
			}
		}
	}
}
