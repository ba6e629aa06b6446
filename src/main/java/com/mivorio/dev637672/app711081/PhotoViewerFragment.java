/*
 * Builds one viewer page from its arguments: Glide loads the photo from the assets, and the title
 * and caption are plain strings. The captions-visible flag lives in the arguments bundle, so
 * setCaptionsVisible may be called before the view exists or after it is rebuilt, and the page
 * still shows the latest choice. The text views are held only from onCreateView to onDestroyView;
 * setCaptionsVisible checks them to decide whether to apply the change now.
 */
package com.mivorio.dev637672.app711081;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";
    private static final String ARG_DISPLAY_OPTIONS = "display_options";

    private TextView titleView;
    private TextView captionView;

    /**
     * All page state goes into the arguments, so a fragment the system recreates shows the same
     * page.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, PhotoDisplayOptions displayOptions) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        args.putSerializable(ARG_DISPLAY_OPTIONS, displayOptions);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        titleView = view.findViewById(R.id.photo_title);
        captionView = view.findViewById(R.id.photo_caption);
        titleView.setText(args.getString(ARG_TITLE));
        captionView.setText(args.getString(ARG_CAPTION));
        // Applied without a fade because the page is only now being built.
        applyCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_ASSET_PATH))).into(photo);
        // A long press opens the activity's menu for the current photo
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the views marks the page as having no view, so later visibility calls only
        // update the arguments.
        titleView = null;
        captionView = null;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is true. A page whose view
     * is not made yet shows the choice once it is.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Stored first, so that a view created later picks up the choice in onCreateView.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (titleView != null) {
            applyCaptionsVisible(visible, animate);
        }
    }

    private void applyCaptionsVisible(boolean visible, boolean animate) {
        // The fade time is read from the arguments on each call, so it needs no field of its own.
        PhotoDisplayOptions options = (PhotoDisplayOptions) getArguments().getSerializable(ARG_DISPLAY_OPTIONS);
        for (final View view : new View[] { titleView, captionView }) {
            // A fade that is cancelled does not run its end action, so a quick hide and then show
            // does not end with the hide's action making the view GONE.
            view.animate().cancel();
            if (!animate) {
                view.setAlpha(1f);
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            } else if (visible) {
                // Starts from transparent so that the view fades in instead of appearing at full
                // opacity.
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
                view.animate().alpha(1f).setDuration(options.captionFadeDuration);
            } else {
                // The view keeps its place in the layout until the fade ends and only then leaves
                // it.
                view.animate().alpha(0f).setDuration(options.captionFadeDuration).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
