/*
 * Shows a vertical list of employee names and profile pictures taken from a cursor that is pushed
 * in through onUpdateFragmentFromCursor. onCreateView must run first, because it assigns the list
 * and empty-text views that each update uses. Each update toggles between the empty text and the
 * list by row count, and attaches a fresh WishesAdapter. The adapter binds one row per item and
 * loads its picture through Picasso, falling back to bundled drawables.
 */
package com.application.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.ui.adapter.CursorRecyclerViewAdapter;
import com.application.ui.view.CircleImageView;
import com.application.utils.ApplicationLoader;
import com.application.utils.FileLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.dortevex.bnp.R;

public class WishesFragment extends Fragment implements OnUpdateFragmentListener
{

	private static final String TAG = "WishesFragment";
	private RecyclerView recyclerView;
	private AppCompatTextView txtEmptyView;
	private DividerItemDecoration dividerItemDecoration;


	/**
	 * default constructor
	 */
	public WishesFragment()
	{
		//Required empty public constrcutor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		View view = inflater.inflate(R.layout.fragment_wishes, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_wishes);
		txtEmptyView = (AppCompatTextView) view.findViewById(R.id.txt_empty_view);
		return view;
	}


	/**
	 * Each call builds a new adapter and layout manager for the given cursor. The divider is
	 * created and added only once, because each addItemDecoration call would stack another
	 * divider. Any exception, such as a null cursor or views not yet created, is logged rather
	 * than thrown.
	 */
	@Override
	public void onUpdateFragmentFromCursor(Cursor cursor)
	{

		try
		{
			// With zero rows only the empty text shows; with three rows only the list shows.
			txtEmptyView.setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
			recyclerView.setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
			// On zero rows the previous adapter stays attached, but hidden.
			if (cursor.getCount() > 0)
			{

				WishesAdapter wishesAdapter = new WishesAdapter(getActivity(), cursor);
				recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
				recyclerView.setAdapter(wishesAdapter);
				if (dividerItemDecoration == null)
				{
					dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
					recyclerView.addItemDecoration(dividerItemDecoration);
				}

			}

		}
		catch (Exception e)
		{
			FileLog.e(TAG, e.getMessage());
		}
	}

	private class WishesAdapter extends CursorRecyclerViewAdapter<WishesAdapter.WishesViewHolder>
	{
		ImageLoader imageLoader = ApplicationLoader.getUILImageLoader();

		public WishesAdapter(Context context, Cursor cursor)
		{
			super(context, cursor);
		}

		@Override
		public void onBindViewHolder(final WishesViewHolder viewHolder, Cursor cursor)
		{
			viewHolder.txtName.setText(cursor.getString(cursor.getColumnIndex("employee_name")));
			String imageUrl = cursor.getString(cursor.getColumnIndex("employee_picture_url"));
			cursor.getString(cursor.getColumnIndex("employee_picture_file_path"));

			// A null or empty URL takes the else branch.
			if (!TextUtils.isEmpty(imageUrl))
			{
				Picasso.with(getActivity()).load(imageUrl).resize(120, 120).into(viewHolder.imgProfile, new Callback() {
					@Override
					public void onSuccess()
					{

					}

					@Override
					public void onError()
					{
						// A failed load leaves the sample picture in place of the profile image.
						viewHolder.imgProfile.setImageResource(R.drawable.ic_sample_picture);
					}
				});
			} else
			{
				// Recycled holders may still carry a pending request from an earlier row, which
				// would later overwrite this placeholder.
				Picasso.with(getActivity()).cancelRequest(viewHolder.imgProfile);
				viewHolder.imgProfile.setImageResource(R.drawable.ic_profile_name);
			}

		}

		@Override
		public WishesViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// attachToRoot is false because the RecyclerView adds item views itself.
			return new WishesViewHolder(LayoutInflater.from(WishesFragment.this.getContext()).inflate(R.layout.item_award_congratulated, parent, false));
		}

		class WishesViewHolder extends RecyclerView.ViewHolder
		{
			CircleImageView imgProfile;
			AppCompatTextView txtName;

			public WishesViewHolder(View itemView)
			{
				super(itemView);
				// Views are looked up once per holder, so binding does not search the item tree.
				imgProfile = (CircleImageView) itemView.findViewById(R.id.img_profile);
				txtName = (AppCompatTextView) itemView.findViewById(R.id.txt_name);

			}
		}
	}
}
