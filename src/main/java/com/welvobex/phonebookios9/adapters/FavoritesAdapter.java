/*
 * Feeds a swipeable list of favourite contacts. Each row shows the name and phone type, loads the
 * contact's photo on a background thread, and reports delete and info taps to an optional
 * listener. getView binds a recycled or newly inflated row through ViewHolder and starts one
 * AsyncTask per bind. That task looks the contact up by phone number and scales its photo toward
 * 200 pixels. After layout, getView hands SwipeListView a left offset taken from the row's
 * measured widths. The avatar view's tag ties each row to its latest load, so results from earlier
 * loads are dropped.
 */
package com.welvobex.phonebookios9.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.models.BaseContactModel;
import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.models.MyDataModels;
import com.welvobex.phonebookios9.widgets.listviews.SwipeListView;
import com.welvobex.phonebookios9.widgets.textviews.TextviewNormalIos;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FavoritesAdapter extends BaseAdapter {
	/**
	 * Used to build the inflater and, from the background task, to look up contacts.
	 */
	private Context mContext;
	/**
	 * Held by reference, not copied; getItem and the info tap handler read it at call time.
	 */
	private List<ContactModel> mListContactModel;
	/**
	 * Only receives the left offset computed after each row's layout.
	 */
	private SwipeListView mSwipeListView;
	private LayoutInflater mInflater;
	/**
	 * May be null; delete and info taps are then ignored.
	 */
	private IOnItemRightClickListener mListener;

	public FavoritesAdapter(Context context,
			List<ContactModel> listContactModel,
			SwipeListView swipeListView, IOnItemRightClickListener listener) {
		mContext = context;
		mListContactModel = listContactModel;
		mSwipeListView = swipeListView;
		mInflater = LayoutInflater.from(context);
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mListContactModel.size();
	}

	@Override
	public ContactModel getItem(int position) {
		return mListContactModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			View view = mInflater
					.inflate(R.layout.item_ltv_favorite, parent, false);
			vh = ViewHolder.create((FrameLayout) view);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final BaseContactModel item = getItem(position);
		vh.txvItemLtvFavoriteName.setText(item.getName());
		
		// A final copy of the holder, which the anonymous task and the layout listener capture.
		final ViewHolder holder = vh;
		// Each bind starts a new load, even when a row is rebound to the same favourite. Loads go
		// to the shared thread pool so several rows load in parallel, and an earlier load that is
		// still running finishes but has its result dropped in onPostExecute.
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected void onPreExecute() {
				// The row keeps its latest load, so a load for its earlier favourite that ends
				// later leaves it alone.
				holder.civItemLtvFavoriteAvatar.setTag(this);
			}

			@Override
			protected Bitmap doInBackground(Void... params) {
				// Runs off the main thread, so the contact lookup by number does not block
				// scrolling.
				ContactModel contactModel =  MyDataModels.getContactInfo(mContext,
						item.getPhoneNumber());
				// A favourite whose number is not (or no longer) a contact has no photo.
				Bitmap bitmap = contactModel == null ? null : contactModel.getAvatar();
				
				// Target box of 200 by 200. The branches below work out as follows. If both sides
				// are under 200, the photo is enlarged so its longer side is 200; for example,
				// 100x50 becomes 200x100. If the longer side is exactly 200, it is kept as is
				// (200x150). If either side is over 200, it is shrunk so the longer side is 200;
				// for example, 400x300 becomes 200x150 and 300x600 becomes 100x200. Integer
				// division truncates, so 300x100 becomes 200x66.
				int CAMERA_WIDTH = 200;
				int CAMERA_HEIGHT = 200;
				
				if (bitmap != null) {
					if (bitmap.getWidth() <= CAMERA_WIDTH
							&& bitmap.getHeight() <= CAMERA_HEIGHT) {
						// Neu size anh be hon size size can set, set lai
						// size theo ti le voi kich thuoc nho nhat
						if (bitmap.getWidth() < CAMERA_WIDTH
								&& bitmap.getHeight() < CAMERA_HEIGHT) {
							if (bitmap.getWidth() > bitmap.getHeight()) {
								int width = CAMERA_WIDTH;
								int height = bitmap.getHeight() * CAMERA_WIDTH / bitmap.getWidth();
								
								bitmap = Bitmap.createScaledBitmap(
										bitmap,
										width, height, true);
							} else if (bitmap.getWidth() < bitmap.getHeight()) {
								int height = CAMERA_HEIGHT;
								int width = bitmap.getWidth() * CAMERA_HEIGHT / bitmap.getHeight();
								
								bitmap = Bitmap.createScaledBitmap(
										bitmap,
										width, height, true);
							} else {
								int width = CAMERA_WIDTH;
								int height = CAMERA_HEIGHT;
								
								bitmap = Bitmap.createScaledBitmap(
										bitmap,
										width, height, true);
							}
						}
					} else if(bitmap.getWidth() > bitmap.getHeight()){
						// At least one side is over 200 here; a wider photo keeps its ratio with
						// width 200.
						int width = CAMERA_WIDTH;
						int height = bitmap.getHeight() * CAMERA_WIDTH / bitmap.getWidth();
						
						bitmap = Bitmap.createScaledBitmap(
								bitmap,
								width, height, true);
					}else if (bitmap.getWidth() < bitmap.getHeight()) {
						if(bitmap.getHeight() < CAMERA_HEIGHT){
							int width = CAMERA_WIDTH;
							int height = bitmap.getHeight() * CAMERA_WIDTH / bitmap.getWidth();
							
							bitmap = Bitmap.createScaledBitmap(
									bitmap,
									width, height, true);
						}else{
							int height = CAMERA_HEIGHT;
							int width = bitmap.getWidth() * CAMERA_HEIGHT / bitmap.getHeight();
							
							bitmap = Bitmap.createScaledBitmap(
									bitmap,
									width, height, true);
						}
			        } else {
						// A square photo larger than 200 on a side becomes exactly 200x200.
						int width = CAMERA_WIDTH;
						int height = CAMERA_HEIGHT;
						
						bitmap = Bitmap.createScaledBitmap(
								bitmap,
								width, height, true);
			        }
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (holder.civItemLtvFavoriteAvatar.getTag() != this) {
					return;
				}
				// A null result means no matching contact or no photo. The row then falls back to
				// the avatar colour and shows the title text with the name's first letter,
				// upper-cased.
				if(bitmap!=null){
					holder.civItemLtvFavoriteAvatar.setImageBitmap(bitmap);
					// The letter title is hidden while a photo is shown.
					holder.txvItemLtvFavoriteTitle.setVisibility(View.INVISIBLE);
				}else{
					// A reused row may still hold another favourite's photo.
					holder.civItemLtvFavoriteAvatar.setImageResource(R.color.avatar);
					holder.txvItemLtvFavoriteTitle.setVisibility(View.VISIBLE);
					holder.txvItemLtvFavoriteTitle.setText(item
							.getName().substring(0, 1).toUpperCase());
				}
				super.onPostExecute(bitmap);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		vh.txvItemLtvFavoriteTypephone.setText(item.getTypePhone());
		
		// Set again on every bind, so a recycled row reports the position it now shows.
		vh.btnItemLtvFavoriteDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.onRightClick(v, position);
				}
			}
		});
		
		vh.imvItemLtvFavoriteInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					// Looks the item up at tap time from the last bound position, so it sees the
					// list as it is then.
					ContactModel item = getItem(position);
					mListener.onInfoClicked(item);
				}
			}
		});

		// A new self-removing listener is added on every bind. After the row's next layout, it
		// sets the swipe offset to the left panel's width minus the delete button's width; for
		// example, 720 minus 180 gives 540.
		ViewTreeObserver observer = vh.rllItemLtvFavoriteItemLeft
				.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mSwipeListView.setOffsetLeft(holder.rllItemLtvFavoriteItemLeft
						.getMeasuredWidth()
						- holder.btnItemLtvFavoriteDelete
								.getMeasuredWidth());
				// The listener is removed after its first call so later layouts do not recompute
				// the offset. removeOnGlobalLayoutListener exists only from Jelly Bean on, so
				// older versions use removeGlobalOnLayoutListener.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					holder.rllItemLtvFavoriteItemLeft
							.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
				} else {
					holder.rllItemLtvFavoriteItemLeft
							.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				}
			}
		});

		return vh.rootView;
	}

	/**
	 * Caches the row's twelve views, looked up once per inflated row in create.
	 */
	private static class ViewHolder {
		public final FrameLayout rootView;
		public final RelativeLayout rllItemLtvFavoriteItemRight;
		public final Button btnItemLtvFavoriteDelete;
		public final RelativeLayout rllItemLtvFavoriteItemLeft;
		public final RelativeLayout rllItemLtvFavoriteSection;
		public final TextView txvItemLtvFavoriteName;
		public final TextView txvItemLtvFavoriteTypephone;
		public final ImageView imvItemLtvFavoriteInfo;
		public final FrameLayout frlItemLtvFavoriteTitle;
		public final TextviewNormalIos txvItemLtvFavoriteTitle;
		public final CircleImageView civItemLtvFavoriteAvatar;
		public final View  viwItemLtvFavoriteDivider;
		
		private ViewHolder(FrameLayout rootView,
				RelativeLayout rllItemLtvFavoriteItemRight,
				Button btnItemLtvFavoriteDelete,
				RelativeLayout rllItemLtvFavoriteItemLeft,
				RelativeLayout rllItemLtvFavoriteSection,
				TextView txvItemLtvFavoriteName,
				TextView txvItemLtvFavoriteTypephone,
				ImageView imvItemLtvFavoriteInfo,
				FrameLayout frlItemLtvFavoriteTitle,
				TextviewNormalIos txvItemLtvFavoriteTitle,
				CircleImageView civItemLtvFavoriteAvatar,
				View  viwItemLtvFavoriteDivider) {
			this.rootView = rootView;
			this.rllItemLtvFavoriteItemRight = rllItemLtvFavoriteItemRight;
			this.btnItemLtvFavoriteDelete = btnItemLtvFavoriteDelete;
			this.rllItemLtvFavoriteItemLeft = rllItemLtvFavoriteItemLeft;
			this.rllItemLtvFavoriteSection = rllItemLtvFavoriteSection;
			this.txvItemLtvFavoriteName = txvItemLtvFavoriteName;
			this.txvItemLtvFavoriteTypephone = txvItemLtvFavoriteTypephone;
			this.imvItemLtvFavoriteInfo = imvItemLtvFavoriteInfo;
			this.frlItemLtvFavoriteTitle = frlItemLtvFavoriteTitle;
			this.txvItemLtvFavoriteTitle = txvItemLtvFavoriteTitle;
			this.civItemLtvFavoriteAvatar = civItemLtvFavoriteAvatar;
			this.viwItemLtvFavoriteDivider = viwItemLtvFavoriteDivider;
		}

		public static ViewHolder create(FrameLayout rootView) {
			RelativeLayout rllItemLtvFavoriteItemRight = (RelativeLayout) rootView
					.findViewById(R.id.rll_item_ltv_favorite__item_right);
			Button btnItemLtvFavoriteDelete = (Button) rootView
					.findViewById(R.id.btn_item_ltv_favorite__delete);
			RelativeLayout rllItemLtvFavoriteItemLeft = (RelativeLayout) rootView
					.findViewById(R.id.rll_item_ltv_favorite__item_left);
			RelativeLayout rllItemLtvFavoriteSection = (RelativeLayout) rootView
					.findViewById(R.id.rll_item_ltv_favorite__section);
			TextView txvItemLtvFavoriteName = (TextView) rootView
					.findViewById(R.id.txv_item_ltv_favorite__name);
			TextView txvItemLtvFavoriteTypephone = (TextView) rootView
					.findViewById(R.id.txv_item_ltv_favorite__typephone);
			ImageView imvItemLtvFavoriteInfo = (ImageView) rootView
					.findViewById(R.id.imv_item_ltv_favorite__info);
			FrameLayout frlItemLtvFavoriteTitle = (FrameLayout) rootView
					.findViewById(R.id.frl_item_ltv_favorite__title);
			TextviewNormalIos txvItemLtvFavoriteTitle = (TextviewNormalIos) rootView
					.findViewById(R.id.txv_item_ltv_favorite__title);
			CircleImageView civItemLtvFavoriteAvatar = (CircleImageView) rootView
					.findViewById(R.id.civ_item_ltv_favorite__avatar);
			View viwItemLtvFavoriteDivider = rootView
					.findViewById(R.id.viw_item_ltv_favorite__divider);

			return new ViewHolder(rootView, rllItemLtvFavoriteItemRight,
					btnItemLtvFavoriteDelete, rllItemLtvFavoriteItemLeft,
					rllItemLtvFavoriteSection, txvItemLtvFavoriteName,
					txvItemLtvFavoriteTypephone, imvItemLtvFavoriteInfo,
					frlItemLtvFavoriteTitle,txvItemLtvFavoriteTitle,
					civItemLtvFavoriteAvatar,viwItemLtvFavoriteDivider);
		}
	}

	/**
	 * onRightClick gets the delete button and the row position; onInfoClicked gets the row's
	 * contact.
	 */
	public interface IOnItemRightClickListener {
		public void onRightClick(View v, int position);
		public void onInfoClicked(ContactModel contactModel);
	}
}
