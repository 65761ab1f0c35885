/*
 * Binds a list of DownloadModel entries to list rows, each showing an icon, a name and an action
 * button whose label and colour follow that app's download or install state. getView inflates or
 * recycles a row, loads the icon through ImageLoader, and in download mode asks the
 * DownloadController singleton whether a thread is running for the package. Progress listeners
 * store the latest percent per package in a shared map and call notifyDataSetChanged, so the next
 * rebind prints that percent on the button. A button click either stops a running download or acts
 * on the state from DownloadUtils.getApkState: it opens the app, launches the package installer,
 * or starts a download after a network check.
 */
package com.eldevan.common.downloadmgr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.RuyiToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class CommonAppListAdapter extends BaseAdapter {
	protected static final String TAG = "CommonAppListAdapter";

	private Context mContext;
	private LayoutInflater layoutInflater;
	private List<DownloadModel> infos;
	/**
	 * Set only by the three-argument constructor; when false, rows hide the action button and show
	 * the right arrow instead.
	 */
	boolean downloadMode = true;

	/**
	 * Last progress value reported for each package name, written by progress listeners and read
	 * in getView; entries are never removed, so a package keeps its last percent.
	 */
	private HashMap<String, Integer> map = new HashMap<String, Integer>();
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;
	/**
	 * Button labels are resolved once here so each row bind does not look them up again.
	 */
	private String mStrOpen, mStrInstall, mStrUpdate, mStrDownload;

	public CommonAppListAdapter(Context context, List<DownloadModel> infos) {
		this.mContext = context;
		ImageLoader.setAppContext(context);
		this.infos = infos;
		mFontManager = FontManagerImpl.getInstance(mContext);
		mHeightManager = HeightManager.getInstance(mContext);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStrOpen = mContext.getString(R.string.download_open);
		mStrInstall = mContext.getString(R.string.install);
		mStrUpdate = mContext.getString(R.string.update);
		mStrDownload = mContext.getString(R.string.download);
	}

	/**
	 * Does the same setup as the two-argument constructor, but also takes the mode.
	 */
	public CommonAppListAdapter(Context context, List<DownloadModel> infos,
			boolean mode) {
		this.mContext = context;
		downloadMode = mode;
		ImageLoader.setAppContext(context);
		this.infos = infos;
		mFontManager = FontManagerImpl.getInstance(mContext);
		mHeightManager = HeightManager.getInstance(mContext);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStrOpen = mContext.getString(R.string.download_open);
		mStrInstall = mContext.getString(R.string.install);
		mStrUpdate = mContext.getString(R.string.update);
		mStrDownload = mContext.getString(R.string.download);
	}

	public int getCount() {
		// A null list is reported as an empty adapter rather than failing.
		return infos != null ? infos.size() : 0;
	}

	public Object getItem(int position) {
		return infos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated only when no recycled view is offered; the holder saved in the tag
		// lets recycled rows skip findViewById and the size setup.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.common_applist_item,
					null);
			holder = new ViewHolder();

			holder.appLayout = (LinearLayout) convertView
					.findViewById(R.id.appLayout);
			holder.appLayout.setLayoutParams(mHeightManager
					.getListHeightParamsLinearLayout());
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.icon.setLayoutParams(mHeightManager.getListIconParams());
			holder.name = (TextView) convertView.findViewById(R.id.app_name);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mFontManager.getGeneralSize());
			holder.rotateBar = (ImageView) convertView
					.findViewById(R.id.imgV_rotateBar);
			holder.btnState = (Button) convertView
					.findViewById(R.id.app_download_state);
			holder.btnState.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mFontManager.getButtonGeneralSize());

			holder.item_right_arrow = (ImageView) convertView
					.findViewById(R.id.item_right_arrow);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DownloadModel oneModel = infos.get(position);
		Log.i(TAG, oneModel.appId + " name=" + oneModel.name + " pn="
				+ oneModel.packageName + " size=" + oneModel.filesize
				+ " state=" + oneModel.down_state);

		// Recycled rows may carry state from another item, so the colour is reset on every bind.
		holder.name.setTextColor(Color.BLACK);

		holder.name.setText(oneModel.name);
		holder.packageName = oneModel.packageName;
		// loadDrawable returns a drawable at once when it has one; otherwise the callback fills
		// the image later and the placeholder below shows meanwhile.
		Drawable cachedImage = ImageLoader.loadDrawable(oneModel.icon,
				holder.icon, new ImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl) {
						if (imageDrawable != null) {
							imageView.setImageDrawable(imageDrawable);
						}
					}
				});

		if (cachedImage != null) {
			holder.icon.setImageDrawable(cachedImage);
		} else {
			holder.icon.setImageResource(R.drawable.icon_apk_72);
		}

		if (downloadMode) {

			DownloadController downloadController = DownloadController
					.getInstance(mContext);
			DownloadController.WorkingThread thread = downloadController
					.isDownloading(oneModel.packageName);
			// While a thread runs, the button text comes from the map, e.g. a stored 42 shows
			// "42%"; with no entry yet it shows "0%". handleDownloadState sets no text in this
			// case, so the percent stays.
			if (thread != null) {
				if (map.containsKey(oneModel.packageName)) {
					holder.btnState.setText(map.get(oneModel.packageName) + "%");
				} else {
					holder.btnState.setText("0%");
				}
			}
			// Blue styling is the default here; handleDownloadState switches to green for states
			// 11, 12 and 13.
			holder.btnState.setBackgroundResource(R.drawable.list_btn_blue);
			holder.btnState.setTextColor(mContext.getResources().getColor(
					R.color.color_blue));
			final ViewHolder holder1 = holder;
			holder.btnState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The state is read again at click time rather than taken from the bind, so
					// the click acts on the current download and install status.
					try {

						DownloadController downloadController = DownloadController
								.getInstance(mContext);
						DownloadController.WorkingThread thread = downloadController
								.isDownloading(oneModel.packageName);
						if (thread != null) {
							//正在下载，停止下载
							thread.stopThread();
							showAnimation(holder1.rotateBar, false);
						} else {
							int state = DownloadUtils.getApkState(mContext,
									oneModel.packageName, oneModel.name,
									oneModel.filesize);

							answerClickByState(mContext, oneModel, state,
									holder1);
						}
					} catch (Exception e) {
						// Any failure while handling the click is only logged, so a bad package or
						// intent does not end the click handler with an exception.
						e.printStackTrace();
					}
				}
			});
			// Called after the click listener is attached so the label, colour and spinner match
			// the current state on every bind.
			handleDownloadState(oneModel, holder);
		} else {
			holder.btnState.setVisibility(View.GONE);
			holder.item_right_arrow.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Registers a progress listener on the running thread each time the row is bound; with no
	 * thread, it styles the button from the stored APK state instead.
	 */
	private void handleDownloadState(final DownloadModel oneModel,
			final ViewHolder holder) {
		//如果在下载中，则显示下载进度
		DownloadController downloadController = DownloadController
				.getInstance(mContext);
		DownloadController.WorkingThread downloadingThread = downloadController
				.isDownloading(oneModel.packageName);
		if (downloadingThread != null) {
			Log.i(TAG, "************downloadingThread!=null");
			showAnimation(holder.rotateBar, true);
			downloadingThread.setProgressListener(new MyProgressListener() {

				@Override
				public void onProgressChange(int apkstate, int progress) {
					map.put(oneModel.packageName, progress);
					// The view may now show another package; a later rebind reads the state.
					if (!oneModel.packageName.equals(holder.packageName)) {
						return;
					}
					// 11: download finished, 1: still downloading
					if (apkstate == 11) {
						holder.btnState.setText(mStrInstall);
						holder.btnState
								.setBackgroundResource(R.drawable.list_btn_green);
						holder.btnState.setTextColor(mContext.getResources()
								.getColor(R.color.color_green));
						showAnimation(holder.rotateBar, false);
					} else if (apkstate == 1) {
						// A progress tick redraws the whole list; getView then reads the new
						// percent from the map.
						notifyDataSetChanged();
					} else {
						holder.btnState.setText(mStrDownload);
						showAnimation(holder.rotateBar, false);
					}
				}
			});
		} else {
			//没有下载的线程则正常显示状态，不显示进度
			Log.i(TAG, "---downloadingThread===null");
			// Without a running download the spinner is hidden, even on a recycled row that last
			// showed one.
			showAnimation(holder.rotateBar, false);
			int state = DownloadUtils.getApkState(mContext,
					oneModel.packageName, oneModel.name, oneModel.filesize);
			// 12: installed, 11: downloaded, 13: update available
			if (state == 12) {
				holder.btnState.setText(mStrOpen);
				holder.btnState
						.setBackgroundResource(R.drawable.list_btn_green);
				holder.btnState.setTextColor(mContext.getResources().getColor(
						R.color.color_green));
			} else if (state == 11) {
				holder.btnState.setText(mStrInstall);
				holder.btnState
						.setBackgroundResource(R.drawable.list_btn_green);
				holder.btnState.setTextColor(mContext.getResources().getColor(
						R.color.color_green));
			} else if (state == 13) {
				holder.btnState.setText(mStrUpdate);
				holder.btnState
						.setBackgroundResource(R.drawable.list_btn_green);
				holder.btnState.setTextColor(mContext.getResources().getColor(
						R.color.color_green));
			} else {
				holder.btnState.setText(mStrDownload);
			}
		}

		// Padding is set last because setting a background resource can replace the view's padding
		// with the drawable's padding.
		holder.btnState.setPadding(5, 3, 5, 3);
	}

	/**
	 * 根据状态使用响应
	 */
	private void answerClickByState(Context context, DownloadModel oneModel,
			int state, final ViewHolder holder1) {
		// The launch intent may be null, in which case the click does nothing.
		if (state == 12) {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(oneModel.packageName);
			if (null != intent) {
				context.startActivity(intent);
			}
		} else if (state == 11
				|| state == 13) {

			// The APK is taken from the path DownloadUtils builds from the app name, so the file
			// must have been saved under that same name.
			File file = new File(DownloadUtils.generateSavePath(context,
					oneModel.name));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		} else if (state == 2) {

			// 判断是否要弹出网络提示
			if (!HttpUtilities.isNetworkConnected(context)) {
				// With no connection, only a toast is shown and no download starts.
				RuyiToast.show(context, R.string.no_network);
				return;
			} else if (HttpUtilities.isNetworkWifi(context)) {
				// On Wi-Fi the download starts at once, with the "prepare" label shown until
				// progress arrives.
				holder1.btnState.setText(R.string.prepare);
				startDownloadThread(context, oneModel, holder1);
			} else {
				// On any other connection the download waits for the user to confirm in a dialog.
				confirmDialog(context, oneModel, holder1);
			}

		}
	}

	/**
	 * Builds and shows the confirmation dialog; the download starts only from onConfirm, and
	 * nothing happens if the dialog is dismissed.
	 */
	private void confirmDialog(final Context context,
			final DownloadModel oneModel, final ViewHolder holder1) {
		CommonConfirmDialog dialog = new CommonConfirmDialog(context);
		dialog.setTitleTip(R.string.appDownload);
		dialog.setContent(R.string.download_sim_message);
		dialog.setBtnStr(R.string.confirmDownload);
		dialog.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

			@Override
			public void onConfirm() {

				startDownloadThread(context, oneModel, holder1);
			}
		});
		dialog.display();
	}

	/**
	 * 开启线程下载
	 */
	private void startDownloadThread(Context context,
			final DownloadModel oneModel, final ViewHolder holder1) {

		DownloadController mDownloadController = DownloadController
				.getInstance(context);
		// Hands the model and a listener to the controller; the listener records progress in the
		// map and sets the install or download label on the holder it captured.
		mDownloadController.addDownloadThread(oneModel,
				new MyProgressListener() {
					@Override
					public void onProgressChange(int apkstate, int progress) {
						map.put(oneModel.packageName, progress);
						if (apkstate == 11) {
							holder1.btnState.setText(mStrInstall);
						}else if (apkstate == 1) {
							notifyDataSetChanged();
						}  else {
							holder1.btnState.setText(mStrDownload);
						}
					}
				});
		// Redraws the list so that getView finds the new thread and shows the percent and spinner.
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views; packageName records which package the row was last bound to,
	 * so late progress callbacks can be matched against it.
	 */
	private static final class ViewHolder {
		LinearLayout appLayout;
		ImageView icon;
		TextView name;
		// 进度条的旋转动画圖標
		ImageView rotateBar;
		Button btnState;
		ImageView item_right_arrow;
		String packageName;
	}

	/**
	 * Only swaps the list reference; the views show the new data on the next notifyDataSetChanged
	 * or layout pass.
	 */
	public void upData(List<DownloadModel> list) {
		this.infos = list;
	}

	/**
	 * 显示加载进度条动画
	 * */
	private void showAnimation(ImageView imgVrotateBar, boolean visiable) {
		// 根据变量展现或者不展现动画

		Log.i("ProgressLoader", "ProgressLoader-show()..:" + visiable);
		// Only the visibility of the rotate-bar image is toggled here; no animation object is
		// started in this method.
		if (visiable) {

			imgVrotateBar.setVisibility(View.VISIBLE);
			imgVrotateBar.postInvalidate();
		} else {
			imgVrotateBar.setVisibility(View.GONE);
			imgVrotateBar.postInvalidate();
		}

	}

}
