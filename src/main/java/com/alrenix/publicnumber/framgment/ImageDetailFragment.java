/*
 * Shows one image in a fragment, with a progress bar while it loads and a toast if loading fails.
 * newInstance stores a url and a type code in the arguments, and onCreate reads them back.
 * onCreateView inflates the views and attaches PhotoViewAttacher to the image. onActivityCreated
 * turns the type into a full URI and starts ImageLoader, whose callbacks toggle the progress bar
 * and refresh the attacher. A tap on the photo finishes the hosting activity.
 */
package com.alrenix.publicnumber.framgment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.widget.photoview.PhotoViewAttacher;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;
    private ProgressBar progressBar;
	private int mType;//图片路径类型
    /**
     * The values go into the arguments Bundle, which survives the system re-creating the fragment,
     * unlike fields set after construction.
     */
    public static ImageDetailFragment newInstance(String imageUrl, int type) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the url is null and the type falls back to 0, the local-file case.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
		mType = getArguments() != null ? getArguments().getInt("type") : 0;
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        // The attacher is kept in a field because onLoadingComplete must call update on it later.
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // This ends the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	String url = null;
    	if(mType == 0){
    		url = "file://"+mImageUrl;
    	}else if(mType == 1){
    		url = mImageUrl;
    	}else {
    		url = "http://images.example/" + mImageUrl;
		}
    	ImageLoader.getInstance().displayImage(url, mImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view,
                    FailReason failReason) {
                String message = null;
                // Every listed failure type sets the same text, so the user sees one message
                // whatever the cause.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "网络原因,下载失败";
                        break;
                    case DECODING_ERROR:
                        message = "网络原因,下载失败";
                        break;
                    case NETWORK_DENIED:
                        message = "网络原因,下载失败";
                        break;
                    case OUT_OF_MEMORY:
                        message = "网络原因,下载失败";
                        break;
                    case UNKNOWN:
                        message = "网络原因,下载失败";
                        break;
                }
                WindowsToast.makeText(getActivity(), message).show();
                // The progress bar is hidden on failure as well as on success, so it never stays
                // visible after loading ends.
                progressBar.setVisibility(View.GONE);
            }
            
            @Override
            public void onLoadingComplete(String imageUri, View view,
                    Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                // update runs after the loaded bitmap is on the view, so the attacher works from
                // the new image rather than what the view showed before.
                mAttacher.update();
            }
        });
    }
}
