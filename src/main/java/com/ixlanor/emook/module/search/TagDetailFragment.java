/*
 * Shows one tag's emos in a three-column grid under a caption of "#" plus the tag name. The caller
 * passes the list and name through the setters before the fragment is shown, because initCommonUI
 * reads both.
 */
package com.ixlanor.emook.module.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlanor.emook.app.MainApplication;
import com.ixlanor.emook.app.R;
import com.ixlanor.emook.data.vo.Emo;
import com.ixlanor.emook.module.home.BaseFragment;
import com.ixlanor.emook.module.home.GridAdapter;
import com.ixlanor.emook.ui.EMCommonPost;

import java.util.List;

public class TagDetailFragment extends BaseFragment {

    private List<Emo> emos;
    private EMCommonPost commonPost;

    public void setEmos(List<Emo> emos) {
        this.emos = emos;
    }

    private String groupName;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tag_detail, container, false);
        // The minimum height comes from the application's stored fragment height, cut to an int.
        view.setMinimumHeight((int) MainApplication.getInstance().getFragmentHeight());
        return view;
    }

    @Override
    protected void initCommonUI() {
        super.initCommonUI();
        // The caption and grid are found through the activity, not through this fragment's own
        // view.
        TextView groupCaption = (TextView) activity.findViewById(R.id.groupname);
        groupCaption.setText("#" + groupName);
        GridView gridView = (GridView) activity.findViewById(R.id.emoticonDetailGridView);
        gridView.setAdapter(new GridAdapter(commonPost, emos, getActivity()));
        gridView.setNumColumns(3);
    }
}
