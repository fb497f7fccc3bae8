/*
 * Binds a list of SpreeItemInfo rows: image, title, remaining count, credit and a start–end date
 * range. The row switches between two layouts depending on whether the item has a remaining count.
 * Items grow through addData and reset with clear. getView keeps one inflated row per position in
 * weakMap instead of reusing convertView, and keeps decoded images per position in bitmapMap. An
 * image comes from bitmapMap, else from a 200 by 100 decode of its cached file, else a placeholder
 * is shown while ImageFetcher gets the URL. The title colour follows PrefsUtil's read flag for the
 * item's content id.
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
import com.telvelor.hyd.model.SpreeItemInfo;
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

public class SpreeListBaseAdapter extends BaseAdapter{

	private Context mContext;
	
	/**
	 * Images decoded in getView, keyed by position; emptied by clear and destroy.
	 */
	private HashMap<Integer, Bitmap> bitmapMap;
	
	/**
	 * One row per position. Weak keys can drop an entry once its key is collected, after which a
	 * new row is inflated.
	 */
	private WeakHashMap<Integer, View> weakMap;
	
	private ImageFetcher mImageFetcher;
	
	protected List<SpreeItemInfo> mspreeItemInfo = new ArrayList<SpreeItemInfo>();
	
	/**
	 * The description, time label and button fields are shared by the adapter. They are reassigned
	 * from the bound row on every getView, so they only refer to the row most recently bound.
	 */
	private TextView mNubText;
	
	private TextView mSEText;
	
	private ImageView mSpbtn;
	
	
	public SpreeListBaseAdapter(Context context){
		
		this.mContext = context;

		bitmapMap = new HashMap<Integer, Bitmap>();
		
		weakMap = new WeakHashMap<Integer, View>();
		
		mImageFetcher = new ImageFetcher(mContext);
	}
	
	/**
	 * Appends to the current items; null is ignored and triggers no refresh.
	 */
	public void addData(List<SpreeItemInfo> mspreeItemInfo){
		
		if(mspreeItemInfo != null){
			
			this.mspreeItemInfo.addAll(mspreeItemInfo);
			
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Resets items, images and the fetcher, then refreshes. Rows in weakMap are kept and rebound,
	 * possibly in the other layout mode.
	 */
	public void clear(){
		
		this.mspreeItemInfo.clear();
		
		this.bitmapMap.clear();
		
		this.mImageFetcher = new ImageFetcher(mContext);
		
		this.notifyDataSetChanged();
	}
	
	/**
	 * Clears only the image cache.
	 */
	public void destroy(){
		
		this.bitmapMap.clear();
	}
	
	@Override
	public int getCount() {

		return mspreeItemInfo == null ? 0 : mspreeItemInfo.size();
	}

	@Override
	public SpreeItemInfo getItem(int position) {
		
		return mspreeItemInfo == null ? null : mspreeItemInfo.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		System.out.println("------------------ListSpreeBaseAdapter.getView------------------");

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        // convertView is ignored. A row is inflated the first time its position is shown or after
        // its weakMap entry is gone.
        View rowView = weakMap.get(position);
        
		if(rowView == null){
			
        	rowView = inflater.inflate(R.layout.spree_base_item, null);
            
            final ViewHolder holder = new ViewHolder();
            
            holder.image = (ImageView) rowView.findViewById(R.id.spree_list_base_item_image);
            
            holder.title = (TextView) rowView.findViewById(R.id.spree_list_base_item_title);
            
            holder.leftNum = (TextView) rowView.findViewById(R.id.spree_quantity);
            
            holder.credit = (TextView) rowView.findViewById(R.id.spree_doudou_quantity);
            
            holder.date = (TextView) rowView.findViewById(R.id.spree_date);
            
            rowView.setTag(holder);
   
            weakMap.put(position, rowView);
            
        }
        
        final ViewHolder holder = (ViewHolder) rowView.getTag();
        
        // the description, time label and button of the row being bound
        mNubText = (TextView) rowView.findViewById(R.id.spree_list_base_item_description);
        
        mSEText =(TextView)rowView.findViewById(R.id.spree_setime);
		
        mSpbtn =(ImageView)rowView.findViewById(R.id.spree_btn);
        
        // A null or empty remaining count selects the period-only layout; any other value, even
        // "0", selects the count layout.
        String sg =getItem(position).getLeftNum();
        
        // without a remaining count the item is shown with its validity period only
        if (sg == null||sg.isEmpty() ){

		
			// Both branches set the title and the start–end text, built from ToolKit.getStrTime
			// results joined by a separator.
			holder.title.setText(getItem(position).getTitle());
		
			String Stime = ToolKit.getStrTime(getItem(position).getStarttime());
			String Etime = ToolKit.getStrTime(getItem(position).getEndtime());
		
			holder.date.setText(new StringBuffer(Stime).append("到").append(Etime));
			holder.date.setText(new StringBuffer(Stime).append("到").append(Etime));
		
			// INVISIBLE keeps the space of the count views in the layout while hiding them.
			mNubText.setVisibility(View.INVISIBLE);
			holder.leftNum.setVisibility(View.INVISIBLE);
			holder.credit.setVisibility(View.INVISIBLE);
		
			mSEText.setText("有效时间：");
			mSpbtn.setBackgroundResource(R.drawable.spree_info);
        }else
        {
            holder.title.setText(getItem(position).getTitle());
            
     		holder.leftNum.setText(getItem(position).getLeftNum());
            
     		holder.credit.setText(getItem(position).getCredit());
     		
     	    String Stime = ToolKit.getStrTime(getItem(position).getStarttime());
     		String Etime = ToolKit.getStrTime(getItem(position).getEndtime());
     		
     		holder.date.setText(new StringBuffer(Stime).append("到").append(Etime));
     		
        	 holder.date.setText(new StringBuffer(Stime).append("到").append(Etime));
        	 
			// The count branch makes the views visible again, because a cached row may have been
			// hidden by an earlier bind in the other mode.
			mNubText.setVisibility(View.VISIBLE);
			holder.leftNum.setVisibility(View.VISIBLE);
		    holder.credit.setVisibility(View.VISIBLE);
			
		    mNubText.setVisibility(View.VISIBLE);
			mSEText.setText("发号时间：");
			mSpbtn.setBackgroundResource(R.drawable.spree_linhao);
		    	
        }
		
		 // Image lookup order: position cache, then cache file, then fetch. A null or blank URL
		 // leaves the image view unchanged.
		 final String imageUrl = getItem(position).getImage();
	        
	        if(bitmapMap.containsKey(position)){
	            
	            Bitmap b = bitmapMap.get(position);
	            holder.image.setImageBitmap(b);
	            
	        }else if(imageUrl != null && !imageUrl.trim().isEmpty()){
	            
	            File mImageFile = new File(CacheHelper.getImageDir(mContext), ImageUtil.getNameFromUrl(imageUrl));
	            
	            // The file is decoded once as a check and once for display; a file that fails to
	            // decode is fetched again.
	            if(mImageFile.exists() && (ImageUtil.scaleBitmap(mImageFile.getAbsolutePath(), 200, 100) != null)){

	                Bitmap bitmap = ImageUtil.scaleBitmap(mImageFile.getAbsolutePath(), 200, 100);
	                
	                holder.image.setImageBitmap(bitmap);

	                bitmapMap.put(position, bitmap);
	                
	            }else{
	                
	                Map<String, Object> mTask = new HashMap<String, Object>();

	                mTask.put("image", imageUrl);
	                
	                // The placeholder replaces any image from an earlier bind before the fetch is
	                // queued.
	                holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.list_base_item_bg));

	                mImageFetcher.addTask(mTask, mImageFile, holder.image, 200, 100);
	            }
	            
	        }
	            
	            // Title colour is set on every bind, whatever the image's state.
	            if(PrefsUtil.getArticleReaded(mContext, getItem(position).getContentid())){
					
					holder.title.setTextColor(mContext.getResources().getColor(R.color.SECONDARY));

				}else{
					
					holder.title.setTextColor(mContext.getResources().getColor(R.color.PRIMARY));
				}
	            
	        
		return rowView;
	}
	
	/**
	 * Row views found once at inflation and stored as the row's tag.
	 */
	private class ViewHolder{
		
		ImageView image;
		
		TextView title;
		
		TextView date;
		
		TextView leftNum;
		
		TextView credit;
	}
}
