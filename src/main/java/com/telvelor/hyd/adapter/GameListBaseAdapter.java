/*
 * Binds a list of GameInfo rows: icon, name, download count, a five-star score, a hot marker, and
 * a title colour from read state. Items grow through addData and are reset by clear. getView keeps
 * one inflated row per position in weakMap instead of reusing convertView, and keeps decoded icons
 * per position in bitmapMap. An icon comes from bitmapMap, else from a 200 by 100 decode of the
 * cached file, else a placeholder is shown while an ImageFetcher task is queued. getView fills the
 * shared mImagelist with the bound row's star views just before showScore reads it, so showScore
 * is only meaningful right after that step.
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
import com.telvelor.hyd.model.GameInfo;
import com.telvelor.hyd.util.CacheHelper;
import com.telvelor.hyd.util.ImageFetcher;
import com.telvelor.hyd.util.ImageUtil;
import com.telvelor.hyd.util.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GameListBaseAdapter extends BaseAdapter{

	private Context mContext;
	
	/**
	 * Icons decoded from cache files, keyed by position; emptied by clear and destroy.
	 */
	private HashMap<Integer, Bitmap> bitmapMap;
	
	/**
	 * Rows keyed by position. Keys are held weakly, so an entry can vanish once its key object is
	 * collected, and getView then inflates a fresh row for that position.
	 */
	private WeakHashMap<Integer, View> weakMap;
	
	private ImageFetcher mImageFetcher;
	
	protected List<GameInfo> mArticleInfos = new ArrayList<GameInfo>();
	
	public GameListBaseAdapter(Context context){
		
		this.mContext = context;

		bitmapMap = new HashMap<Integer, Bitmap>();
		
		weakMap = new WeakHashMap<Integer, View>();
		
		mImageFetcher = new ImageFetcher(mContext);
	}
	
	/**
	 * Appends after the current items; a null list is ignored and triggers no refresh.
	 */
	public void addData(List<GameInfo> ArticleInfos){
		
		if(ArticleInfos != null){
			
			this.mArticleInfos.addAll(ArticleInfos);
			
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Empties the items and cached icons and swaps in a new ImageFetcher before refreshing. Rows
	 * already in weakMap are kept and rebound to whatever item lands at their position.
	 */
	public void clear(){
		
		this.mArticleInfos.clear();
		
		this.bitmapMap.clear();
		
		this.mImageFetcher = new ImageFetcher(mContext);
		
		this.notifyDataSetChanged();
	}
	
	/**
	 * Frees only the icon cache; the items, rows and fetcher are left as they are.
	 */
	public void destroy(){
		
		this.bitmapMap.clear();
	}
	
	@Override
	public int getCount() {

		return mArticleInfos == null? 0 : mArticleInfos.size();
	}

	@Override
	public GameInfo getItem(int position) {
		
		return mArticleInfos == null ? null : mArticleInfos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		System.out.println("------------------ListBaseAdapter.getView------------------");

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        // convertView is ignored. A row is inflated only the first time a position is shown, or
        // after its weakMap entry is gone.
        View rowView = weakMap.get(position);
        
		if(rowView == null){
			
        	rowView = inflater.inflate(R.layout.gamelist_base_item, null);
            
            final ViewHolder holder = new ViewHolder();
            
            holder.image = (ImageView) rowView.findViewById(R.id.list_base_item_image);
            
            holder.title = (TextView) rowView.findViewById(R.id.list_base_item_title);
            
            holder.num = (TextView) rowView.findViewById(R.id.list_base_item_num);
            
            holder.gamehot = (ImageView) rowView.findViewById(R.id.game_hot);
            
            holder.start1 = (ImageView) rowView.findViewById(R.id.list_base_item_start1);
            
            holder.start2 = (ImageView) rowView.findViewById(R.id.list_base_item_start2);
            
            holder.start3 = (ImageView) rowView.findViewById(R.id.list_base_item_start3);
            
            holder.start4 = (ImageView) rowView.findViewById(R.id.list_base_item_start4);
            
            holder.start5 = (ImageView) rowView.findViewById(R.id.list_base_item_start5);
            
    		rowView.setTag(holder);
   
            weakMap.put(position, rowView);
            
        }
        
        final ViewHolder holder = (ViewHolder) rowView.getTag();
        
        // mImagelist holds the five star views of the row being bound, and showScore writes to those.
        mImagelist=new ArrayList<ImageView>();
        mImagelist.add(holder.start1);mImagelist.add(holder.start2);
        mImagelist.add(holder.start3);mImagelist.add(holder.start4);
        mImagelist.add(holder.start5);

		holder.title.setText(getItem(position).getAppName());
		
		holder.num.setText(getItem(position).getAppDownloadCount());
		
		// stratnum stays 0 when the score is null, empty, the text "null", or not above zero, and
		// showScore(0) paints all five stars empty.
		float stratnum =0;
		
		 if (getItem(position).getAppScore()!=null&&!getItem(position).getAppScore().equals("")&&!getItem(position).getAppScore().equals("null")){
			
	            if(Float.parseFloat(getItem(position).getAppScore())>0){
	            	stratnum = Float.parseFloat(getItem(position).getAppScore());
		            showScore(stratnum);
	            }
	            else{
	            	showScore(stratnum);
	            }
		 	}
		 
		 else{
          	showScore(stratnum);
          	}
		 
		 // The hot marker shows only for scores strictly above 3.5: 3.5 hides it and 3.6 shows it.
		 // Both branches set visibility because the row may have been bound to another item
		 // before.
		 if (stratnum>3.5){
			 holder.gamehot.setVisibility(View.VISIBLE);
		 }else{
			 holder.gamehot.setVisibility(View.GONE);
		 }
		 
		 final String imageUrl = getItem(position).getAppICON();
	        
	        // Icon lookup follows the same order each bind: position cache, then cache file, then
	        // fetch.
	        if(bitmapMap.containsKey(position)){
	            
	            Bitmap b = bitmapMap.get(position);
	            holder.image.setImageBitmap(b);
	            
	        }else if(imageUrl != null && !imageUrl.trim().isEmpty()){
	            
	            File mImageFile = new File(CacheHelper.getImageDir(mContext), ImageUtil.getNameFromUrl(imageUrl));
	            
	            // The file is decoded twice, once as a check and once for display. An existing
	            // file that fails to decode is fetched again.
	            if(mImageFile.exists() && (ImageUtil.scaleBitmap(mImageFile.getAbsolutePath(), 200, 100) != null)){

	                Bitmap bitmap = ImageUtil.scaleBitmap(mImageFile.getAbsolutePath(), 200, 100);
	                
	                holder.image.setImageBitmap(bitmap);

	                bitmapMap.put(position, bitmap);
	                
	            }else{
	                
	                Map<String, Object> mTask = new HashMap<String, Object>();

	                mTask.put("image", imageUrl);
	                
	                // The placeholder goes in before the task is queued, so the view does not keep
	                // an icon from an earlier bind while the fetch is pending.
	                holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.list_base_item_bg));

	                mImageFetcher.addTask(mTask, mImageFile, holder.image, 200, 100);
	            }
	            
	        }
	            
	            // Title colour is set on every bind, whatever the icon's state.
	            if(PrefsUtil.getArticleReaded(mContext, getItem(position).getAppID())){
	    			
					holder.title.setTextColor(mContext.getResources().getColor(R.color.SECONDARY));

				}else{
					
					holder.title.setTextColor(mContext.getResources().getColor(R.color.PRIMARY));
				}
	            
	        
		return rowView;
	}
	
	/**
	 * Star views of the row most recently bound. The list is replaced on every getView, so it
	 * always points at that row.
	 */
	private ArrayList<ImageView> mImagelist;
	/**
	 * Splits the score into an integer part n and a fraction. Indices 0 to n-1 get full stars and
	 * n to 4 get empty stars, then any fraction turns index n into a half star. For 3.5, indices
	 * 0–2 are full and 3–4 empty, then 3 becomes half. For 5.0, all five are full and neither
	 * later step applies.
	 */
	public void showScore(float stranum) {
		int stranum1=(int)stranum;
		float stratnum2=stranum-stranum1;
		if (stranum1<=5) {
		for(int i=0;i<stranum1;i++){//前排亮星
			mImagelist.get(i).setBackgroundResource(R.drawable.start_man);
				}}
		for(int i = 5-stranum1;i>0;i--){//后排黑星里，当分数为5时，不执行后排
			mImagelist.get(5-i).setBackgroundResource(R.drawable.start_kong);
				}
		if (stratnum2>0){//当分数小数点后大于0时，显示半星
			mImagelist.get(stranum1).setBackgroundResource(R.drawable.start_ban);
		}
	}
	
	/**
	 * Views of one row, found once at inflation and stored as the row's tag; description is never
	 * assigned here.
	 */
	private class ViewHolder{
		
		ImageView image;
		
		TextView title;
		
		TextView description;
		
		TextView num;
		
		ImageView start1;
		
		ImageView start2;
		
		ImageView start3;
		
		ImageView start4;
		
		ImageView start5;
		
		ImageView gamehot;
	}
}
