/*
 * Grid adapter that shows each game's icon and name and overlays a selected marker on chosen
 * games. gameList and imgList are parallel lists indexed by position. chiceState toggles a game in
 * mChosen, refreshes the grid and returns that same list.
 */
package com.telvelor.hyd.widget;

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

import java.util.ArrayList;

/**
 * 热门游戏九宫格：图标、名称和选中状态
 */
@SuppressWarnings("rawtypes")
public class GridViewAdpter extends BaseAdapter {

	private ArrayList gameList;
	private ArrayList imgList;
	private Context mContext;
	/**
	 * Keeps the order in which games were chosen; contains and remove match entries through
	 * GameInfo.equals.
	 */
	private ArrayList<GameInfo> mChosen = new ArrayList<GameInfo>();

	public GridViewAdpter(ArrayList gameList, ArrayList imgList, Context context) {
		this.gameList = gameList;
		this.imgList = imgList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null game list gives an empty grid.
		return gameList == null ? 0 : gameList.size();
	}

	@Override
	public Object getItem(int position) {
		return gameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.griditem, parent, false);
		}
		GameInfo game = (GameInfo) gameList.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image_item);
		// A missing image list, or a position past its end, leaves the icon blank with a null
		// bitmap.
		Bitmap bitmap = imgList != null && position < imgList.size() ? (Bitmap) imgList
				.get(position) : null;
		image.setImageBitmap(bitmap);
		((TextView) convertView.findViewById(R.id.title)).setText(game
				.getAppName());
		// The marker is set on every bind, so a recycled cell never keeps the previous game's
		// selected state.
		convertView.findViewById(R.id.selected_view).setVisibility(
				mChosen.contains(game) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * 切换该游戏的选中状态，返回按选取顺序排列的已选游戏
	 */
	public ArrayList<GameInfo> chiceState(int position) {
		GameInfo game = (GameInfo) gameList.get(position);
		// remove returns false when the game was not chosen, so a single call either takes it out
		// or appends it at the end.
		if (!mChosen.remove(game)) {
			mChosen.add(game);
		}
		notifyDataSetChanged();
		// This is the adapter's own list, so a caller holding it sees later toggles as they
		// happen.
		return mChosen;
	}
}
