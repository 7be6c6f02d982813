/*
 * Binds a list of AppInfo entries to grid cells: each cell shows the entry's name and an icon that
 * Glide loads from its icon URL. A click opens the entry's link through an ACTION_VIEW intent when
 * PlayAppsUtils reports a connection, or shows a short toast otherwise. The adapter keeps the
 * caller's list object itself rather than a copy, so its item count follows that list.
 */
package com.bramerel.clubphoto.playApps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.clubphoto.babyphotosuit.R;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

	ArrayList<AppInfo> apps;
	Context context;

	public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
		this.context = context;
		this.apps = apps;

	}

	@Override
	public int getItemCount() {
		return apps.size();
	}

	@Override
	public void onBindViewHolder(AppViewHolder holder, int position) {
		// The position indexes the same list that getItemCount measured.
		holder.name.setText(apps.get(position).getName());
		Glide.with(context)
				.load(apps.get(position).getIconUrl()).into(holder.icon);
	}

	@Override
	public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.exit_exgv_new_item, parent, false);

		final AppViewHolder holder = new AppViewHolder(v);
		// The click listener is set once per holder and reads the current position through
		// holder.getAdapterPosition() at click time, so recycled views open the right link.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PlayAppsUtils.isConnected(context)) {
					try {
						// Any failure while opening the link, such as a null link or no app able
						// to handle the URI, is swallowed by the catch, and the click then does
						// nothing.
						Uri uri = Uri.parse(apps.get(holder.getAdapterPosition()).getLink().toString());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);


					} catch (Exception ignored) {}
				} else {
					Toast.makeText(context, "Start Internet Connection",
							Toast.LENGTH_SHORT).show();

				}
			}
		});

		return holder;
	}

	public static class AppViewHolder extends RecyclerView.ViewHolder {
		public ImageView icon;
		public TextView name;

		public AppViewHolder(View v) {
			super(v);
			// Both ids must exist in exit_exgv_new_item, the layout that onCreateViewHolder
			// inflates for each cell.
			icon = (ImageView) v.findViewById(R.id.c_appicon);
			name = (TextView) v.findViewById(R.id.c_appname);
		}
	}


}
