/*
 * Backs a sticky-header contact list in which each row shows a contact name. Rows are grouped
 * under a header made from the name's first character, upper-cased and passed through
 * ViLanguageUtil.getStrNotVi. getHeaderId turns that header into a numeric group key, and
 * getHeaderView shows it as text, so both must derive it the same way. setUpdateAdapter swaps in a
 * new list, and getPositionForSection finds the first row for a letter.
 */
package com.welvobex.phonebookios9.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvobex.phonebookios9.R;
import com.welvobex.phonebookios9.models.ContactModel;
import com.welvobex.phonebookios9.utils.ViLanguageUtil;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ContactsAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {

	private Context mContext;
	/**
	 * Held by reference, so the caller's list is read directly on every call until
	 * setUpdateAdapter replaces it.
	 */
	private List<ContactModel> mListContacts;
	private LayoutInflater mInflater;

	public ContactsAdapter(Context context, List<ContactModel> listContacts) {
		mContext = context;
		mListContacts = listContacts;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mListContacts.size();
	}

	@Override
	public ContactModel getItem(int position) {
		return mListContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows are grouped under one header only while their ids are adjacent, so the list has to
		// be sorted by this key. Upper-cased as the header text is, so "anna" and "Alice" share
		// one. An empty name throws here from charAt(0).
		String header = ViLanguageUtil.getStrNotVi(mListContacts.get(position).getName().toUpperCase().charAt(0));
		// The first character of the getStrNotVi result becomes the numeric id; for example, if it
		// returns "B" the id is 66.
		return header.charAt(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder vh;
		if (convertView == null) {
			View view = mInflater.inflate(R.layout.item_child_ltv_contacts,
					parent, false);
			vh = ChildViewHolder.create((LinearLayout) view);
			view.setTag(vh);
		} else {
			vh = (ChildViewHolder) convertView.getTag();
		}

		ContactModel contactModel = getItem(position);
		vh.txvItemChildLtvContactsName.setText(contactModel.getName());

		return vh.rootView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder vh;
		if (convertView == null) {
			View view = mInflater.inflate(R.layout.item_group_ltv_contacts,
					parent, false);
			vh = GroupViewHolder.create((LinearLayout) view);
			view.setTag(vh);
		} else {
			vh = (GroupViewHolder) convertView.getTag();
		}

		ContactModel contactModel = getItem(position);
		// The header text is upper-cased before getStrNotVi, as the id above is.
		String header = ViLanguageUtil.getStrNotVi(contactModel.getName().toUpperCase().charAt(0));

		vh.txvItemGroupLtvContactsHeader.setText(header);

		return vh.rootView;
	}

	/**
	 * Holds the name TextView, found once when a row is inflated.
	 */
	private static class ChildViewHolder {
		public final LinearLayout rootView;
		public final TextView txvItemChildLtvContactsName;

		private ChildViewHolder(LinearLayout rootView,
				TextView txvItemChildLtvContactsName) {
			this.rootView = rootView;
			this.txvItemChildLtvContactsName = txvItemChildLtvContactsName;
		}

		public static ChildViewHolder create(LinearLayout rootView) {
			TextView txvItemChildLtvContactsName = (TextView) rootView
					.findViewById(R.id.txv_item_child_ltv_contacts__name);
			return new ChildViewHolder(rootView, txvItemChildLtvContactsName);
		}
	}

	private static class GroupViewHolder {
		public final LinearLayout rootView;
		public final TextView txvItemGroupLtvContactsHeader;

		private GroupViewHolder(LinearLayout rootView,
				TextView txvItemGroupLtvContactsHeader) {
			this.rootView = rootView;
			this.txvItemGroupLtvContactsHeader = txvItemGroupLtvContactsHeader;
		}

		public static GroupViewHolder create(LinearLayout rootView) {
			TextView txvItemGroupLtvContactsHeader = (TextView) rootView
					.findViewById(R.id.txv_item_group_ltv_contacts__header);
			return new GroupViewHolder(rootView, txvItemGroupLtvContactsHeader);
		}

	}

	/**
	 * Takes the new list by reference and calls notifyDataSetChanged so the list view rebinds its
	 * rows.
	 */
	public void setUpdateAdapter(List<ContactModel> listContacts) {
		mListContacts = listContacts;
		notifyDataSetChanged();
	}

	/**
	 * Scans from the top and returns the index of the first contact whose upper-cased first
	 * character equals section ignoring case, or -1 when none does. For example, with Anna, Bob,
	 * Ben, section "b" gives 1. It compares the character as it is, not the getStrNotVi form used
	 * for headers.
	 */
	public int getPositionForSection(String section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mListContacts.get(i).getName();
			String firstChar = sortStr.toUpperCase().charAt(0) + "";

			if (firstChar.equalsIgnoreCase(section)) {
				return i;
			}
		}
		return -1;
	}
}
