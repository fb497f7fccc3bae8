/*
 * Supplies image-only rows for a header gallery from a list of FoucsInfo items. The constructor
 * reads the screen metrics once. getView sizes every image to the screen width and a fixed 130 dp
 * height. For each position, getView first tries the bitmapMap cache, then a scaled decode of the
 * image's file in the cache directory, and otherwise hands the URL to an ImageFetcher. Only
 * bitmaps decoded in getView are stored in bitmapMap, keyed by position.
 */
package com.telvelor.hyd.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvelor.hyd.R;
import com.telvelor.hyd.model.FoucsInfo;
import com.telvelor.hyd.util.CacheHelper;
import com.telvelor.hyd.util.ImageFetcher;
import com.telvelor.hyd.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FoucsAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<FoucsInfo> foucsList;

    private ImageFetcher mImageFetcher;
    
    /**
     * Decoded bitmaps keyed by list position. Nothing in this class removes entries, so a position
     * keeps the first bitmap decoded for it.
     */
    public HashMap<Integer, Bitmap> bitmapMap;

    /**
     * Filled once in the constructor; getView reads only widthPixels from it.
     */
    private DisplayMetrics displaysMetrics;

    /**
     * The context must be an Activity, because the constructor casts it to reach the window
     * manager and fill displaysMetrics from the default display; any other Context makes the cast
     * throw ClassCastException.
     */
    public FoucsAdapter(Context context, ArrayList<FoucsInfo> foucsList) {
        this.mContext = context;
        this.foucsList = foucsList;
        bitmapMap = new HashMap<Integer, Bitmap>();
        this.displaysMetrics = new DisplayMetrics();
        mImageFetcher = new ImageFetcher(context);
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return foucsList == null ? 0 : foucsList.size();
    }

    @Override
    public FoucsInfo getItem(int position) {
        return foucsList == null ? null : foucsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        
        System.out.println("------------------FoucsAdapter.getView------------------");
        
        ImageView faceImage = null;
        // A new row is inflated when there is no recycled view or the recycled view's tag is an
        // ImageView. The tag set below goes on the image view, not on the row. Otherwise the
        // recycled row's image view is looked up again.
        if (view == null || view.getTag() instanceof ImageView) {
            
            view = LayoutInflater.from(mContext).inflate(R.layout.tab1_header_gallery_item, null);
            faceImage = (ImageView) view.findViewById(R.id.tab1_header_gallery_item_imageview);
            faceImage.setTag(position);
        }
        else
            faceImage = (ImageView) view.findViewById(R.id.tab1_header_gallery_item_imageview);
        
        final String imageUrl = getItem(position).getThumb();
        
        // A cached bitmap for this position wins, and nothing is read from disk. A null or blank
        // URL skips both branches and leaves the image view as it was.
        if(bitmapMap.containsKey(position)){
            
            Bitmap b = bitmapMap.get(position);
            faceImage.setImageBitmap(b);
            
        }else if(imageUrl != null && !imageUrl.trim().isEmpty()){
            
            File mImageFile = new File(CacheHelper.getImageDir(mContext), ImageUtil.getNameFromUrl(imageUrl));

            // The target is the full screen width by 130 dp converted with ImageUtil.dip2px. For
            // example, a 1080-pixel-wide screen asks for 1080 pixels of width.
            int widthPixels = displaysMetrics.widthPixels;
            int heightPixels = ImageUtil.dip2px(mContext, 130);
            
            // The file is decoded once to check that it yields a bitmap, then decoded again for
            // display. A file that exists but fails to decode falls through to a new fetch, just
            // like a missing file.
            if(mImageFile.exists() && (ImageUtil.scaleBitmap(mImageFile.getAbsolutePath(), widthPixels, heightPixels) != null)){

                Bitmap bitmap = ImageUtil.scaleBitmap(mImageFile.getAbsolutePath(), widthPixels, heightPixels);
                
                faceImage.setImageBitmap(bitmap);

                bitmapMap.put(position, bitmap);
                
            }else{
                
                // The task carries the URL under the key "image". It is queued with the cache
                // file, target view and size, and no placeholder is set first.
                Map<String, Object> mTask = new HashMap<String, Object>();

                mTask.put("image", imageUrl);

                mImageFetcher.addTask(mTask, mImageFile, faceImage, widthPixels, heightPixels);
            }
        }
        
        return view;
    }

}
