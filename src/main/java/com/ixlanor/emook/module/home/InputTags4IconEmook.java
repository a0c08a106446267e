/*
 * Shows a text emoticon, fills the tag area with a fixed list of suggested tags and wires up tag
 * submission through the inherited helpers.
 */
package com.ixlanor.emook.module.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlanor.emook.app.R;

import java.util.ArrayList;
import java.util.List;

public class InputTags4IconEmook extends InputTagsFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_icon_emoticon, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// emoContent is shown as plain text, since these emoticons are character strings rather
		// than images.
		addEmojiIcons();
		// The list holds 22 entries and is passed on as is, with duplicates included: "#加油" and
		// "#好" each appear twice.
		List<String> tags = new ArrayList<String>();
		tags.add("#端午节");
		tags.add("#巴西世界杯");
		tags.add("#德国必胜");
		tags.add("#加油");
		tags.add("#七一");
		tags.add("#光棍节");
		tags.add("#宁财神吸毒");
		tags.add("#内马尔受伤");
		tags.add("#苏神咬人");
		tags.add("#k神破纪录");
		tags.add("#加油");
		tags.add("#睡觉");
		tags.add("#鼓掌");
		tags.add("#世界杯");
		tags.add("#好");
		tags.add("#拜拜");
		tags.add("#晚安");
		tags.add("#你好");
		tags.add("#好");
		tags.add("#哈哈");
		tags.add("#Hi");
		tags.add("#Fuck");
		addTags(tags);
		// Bound after the tags are added, in the same order the GIF screen uses.
		bindClickListener4Submit();
	}
	
	private void addEmojiIcons() {
		TextView tv = (TextView) getActivity().findViewById(R.id.emojiIcons);
		tv.setText(emoContent);
	}
}
