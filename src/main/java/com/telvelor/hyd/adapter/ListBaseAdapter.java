/*
 * Binds a list of ArticleInfo rows showing a thumbnail, a title and published text. The title
 * colour depends on whether PrefsUtil marks the item's content id as read. Items grow through
 * addData and reset with clear. getView keeps one inflated row per position in weakMap rather than
 * reusing convertView, and keeps decoded thumbnails per position in bitmapMap. A thumbnail comes
 * from bitmapMap, else from a 200 by 100 scaled decode of its file in the cache directory, else a
 * placeholder is shown while ImageFetcher receives the URL and file.
 */
package com.telvelor.hyd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelor.hyd.R;
import com.telvelor.hyd.model.ArticleInfo;
import com.telvelor.hyd.util.CacheHelper;
import com.telvelor.hyd.util.ImageFetcher;
import com.telvelor.hyd.util.ImageUtil;
import com.telvelor.hyd.util.PrefsUtil;
import com.telvelor.hyd.util.ToolKit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ListBaseAdapter extends BaseAdapter{

	private Context mContext;
	
	/**
	 * Thumbnails decoded in getView, keyed by position; emptied by clear and destroy.
	 */
	private HashMap<Integer, Bitmap> bitmapMap;
	
	/**
	 * One row per position. Weak keys let an entry disappear once its key is collected, which
	 * forces a new inflation.
	 */
	private WeakHashMap<Integer, View> weakMap;
	
	private ImageFetcher mImageFetcher;
	
	protected List<ArticleInfo> mArticleInfos = new ArrayList<ArticleInfo>();
	
	public ListBaseAdapter(Context context){
		
		this.mContext = context;

		bitmapMap = new HashMap<Integer, Bitmap>();
		
		weakMap = new WeakHashMap<Integer, View>();
		
		mImageFetcher = new ImageFetcher(mContext);
	}
	
	/**
	 * Appends to the current items; a null list is skipped without a refresh.
	 */
	public void addData(List<ArticleInfo> ArticleInfos){
		
		if(ArticleInfos != null){
			
			this.mArticleInfos.addAll(ArticleInfos);
			
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Resets items, thumbnails and the fetcher, then refreshes. Cached rows stay in weakMap and
	 * are rebound to the new item at the same position.
	 */
	public void clear(){
		
		this.mArticleInfos.clear();
		
		this.bitmapMap.clear();
		
		this.mImageFetcher = new ImageFetcher(mContext);
		
		this.notifyDataSetChanged();
	}
	
	/**
	 * Drops only the thumbnail cache.
	 */
	public void destroy(){
		
		this.bitmapMap.clear();
	}
	
	@Override
	public int getCount() {

		return mArticleInfos == null ? 0 : mArticleInfos.size();
	}

	@Override
	public ArticleInfo getItem(int position) {
		
		return mArticleInfos == null ? null : mArticleInfos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		System.out.println("------------------ListBaseAdapter.getView------------------");

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );  
        // The row comes from weakMap by position, not from convertView, so each position always
        // gets the same row object while its entry lasts.
        View rowView = weakMap.get(position);
        
		if(rowView == null){
			
        	rowView = inflater.inflate(R.layout.list_base_item, null);
            
            final ViewHolder holder = new ViewHolder();
            
            holder.image = (ImageView) rowView.findViewById(R.id.list_base_item_image);
            
            holder.title = (TextView) rowView.findViewById(R.id.list_base_item_title);
            
            holder.published = (TextView) rowView.findViewById(R.id.list_base_item_published);
    		
    		rowView.setTag(holder);
   
            weakMap.put(position, rowView);
            
        }
        
        final ViewHolder holder = (ViewHolder) rowView.getTag();
        
		holder.title.setText(getItem(position).getTitle());
		
		ToolKit.getString(mContext, "Search");
           
		holder.published.setText(getItem(position).getPublished());	
	        
		final String imageUrl = getItem(position).getThumb();
        
        // A null or blank thumbnail URL leaves the image view unchanged.
        if(bitmapMap.containsKey(position)){
            
            Bitmap b = bitmapMap.get(position);
            holder.image.setImageBitmap(b);
            
        }else if(imageUrl != null && !imageUrl.trim().isEmpty()){
            
            File mImageFile = new File(CacheHelper.getImageDir(mContext), ImageUtil.getNameFromUrl(imageUrl));
            
            // The check decode and the display decode both read the file. A file that exists but
            // cannot be decoded is fetched again.
            if(mImageFile.exists() && (ImageUtil.scaleBitmap(mImageFile.getAbsolutePath(), 200, 100) != null)){

                Bitmap bitmap = ImageUtil.scaleBitmap(mImageFile.getAbsolutePath(), 200, 100);
                
                holder.image.setImageBitmap(bitmap);

                bitmapMap.put(position, bitmap);
                
            }else{
                
                Map<String, Object> mTask = new HashMap<String, Object>();

                mTask.put("image", imageUrl);
                
                
                // The placeholder clears any thumbnail left from an earlier bind of this row
                // before the fetch is queued.
                holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.list_base_item_bg));

                mImageFetcher.addTask(mTask, mImageFile, holder.image, 200, 100);
            }
            
        }
            
            // Read state is looked up by content id and set on every bind.
            if(PrefsUtil.getArticleReaded(mContext, getItem(position).getContentid())){
            	
    			holder.title.setTextColor(mContext.getResources().getColor(R.color.SECONDARY));

			}else{
				
				holder.title.setTextColor(mContext.getResources().getColor(R.color.PRIMARY));
			}
            
        
		return rowView;
	}
	
	/**
	 * Row views, looked up once at inflation and kept as the row's tag; description is never
	 * assigned here.
	 */
	private class ViewHolder{
		
		ImageView image;
		
		TextView title;
		
		TextView description;
		
		TextView published;
	}
}
