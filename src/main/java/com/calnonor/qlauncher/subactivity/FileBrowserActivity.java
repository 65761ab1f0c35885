/*
 * Lets the user browse storage, pick a file or folder, open or delete files, or gather every
 * music, video or picture file from all storage roots. Most work passes through one loop: a
 * MSG_SCAN, a click or a broadcast calls startScan. A ScanTask on a background thread then fills
 * fileEntries under scanLock and posts a copy as MSG_SCANNED to ScanHandler on the main looper.
 * The handler stores that copy in shownEntries and binds its names to the list, and the click
 * listeners index into shownEntries by list position. currentDir holds the shown folder, with
 * "/mnt" standing for the list of storage roots, and startDir decides when back closes the screen.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileBrowserActivity extends Activity {
	/**
	 * Static, so the scan thread and the handler read the mode of the most recently created
	 * browser. It is set from the intent's "mode" extra in onCreate and may be null, which takes
	 * the same path as plain browsing.
	 */
	public static String currentMode;
	// choose music、video、picture、folder, mode_all
	public static String modeExtraKey = "mode";
	public static String modeChooseFolder = "choose_folder";
	public static String modeAll = "mode_all";
	public static String modePicture = "mode_picture";
	public static String modeMusic = "mode_music";
	public static String modeVideo = "mode_video";
	
	/**
	 * Read only with the FEEDBACK_CHOOSE_SD action; its value replaces the starting currentDir.
	 */
	public static String rootPathExtra = "root_path";
	
	Context context;
	
	private String logTag = "FileBrowserActivity";
	
	private final int optionNone = 0;
	private final int optionOne = 1;

	private final int optionTwo = 2;

	// 图片、音频、视频的扩展名集
	private final static String imageExtensions[] = { ".jpeg", ".jpg", ".png",
			".bmp", ".gif", ".jpe", ".jfif", ".ico", ".wbmp" };
	private final static String audioExtensions[] = { ".mp3", ".wav", ".ogg",
			".midi", ".wma", ".imy", ".amr", ".mid", ".aac", ".m4a",
			".m4b", ".m4p", ".qcp", ".smf", ".m3u", ".awb" };
	private final static String videoExtensions[] = { ".3gp", ".3gpp", ".3g2",
			".3gpp2", ".mp4", ".wmv" };
	
	/**
	 * Fixed-size list views over the arrays above. collectMatchingFiles tests them with contains,
	 * an exact and case-sensitive match, so an extension only counts in the lowercase,
	 * dot-prefixed form, e.g. ".mp3".
	 */
	public static List imageExtensionList = Arrays.asList(imageExtensions);
	public static List audioExtensionList = Arrays.asList(audioExtensions);
	public static List videoExtensionList = Arrays.asList(videoExtensions);
			
	/**
	 * True only for the FEEDBACK_CHOOSE_FILE action; tapping a file then returns its name and path
	 * instead of opening it.
	 */
	boolean chooseFileMode;

    ScanHandler scanHandler;

	FileTypeResolver fileTypeResolver;
	String currentPath;
	
	LinearLayout headerLayout;	
	RelativeLayout titleLayout;	

	/**
	 * Written by the scan thread. It is null until the first listing and replaced by a new list
	 * whenever a listing starts; the UI only ever gets copies of it.
	 */
	List fileEntries = null;
	/** The entries currently bound to the list view; only touched on the UI thread. */
	List shownEntries = new ArrayList();
	/** Serializes background scans so only one builds fileEntries at a time. */
	final Object scanLock = new Object();
    LinearLayout bottomLayout;
	LinearLayout containerLayout;
	FrameLayout contentFrame;
	ImageButton homeButton;
	ListView fileListView;
	
    Button confirmButton;
    Button cancelButton;
    
	
	/**
	 * Folder being shown. The value "/mnt" is treated as the top level, where loadFileEntries
	 * lists the storage roots instead of reading the folder.
	 */
	String currentDir = "/mnt"; 
	
	private TextView titleView = null;
	
	/**
	 * Shows the confirmation dialog for the given file.
	 * @param activity
	 * @param file
	 * @param position
	 */
	static void showFileConfirmDialog(FileBrowserActivity activity, File file, int position)
	{
		// show() runs before window.setContentView because the dialog builds its own content when
		// first shown; setting the layout afterwards replaces it, so the views looked up below
		// come from that layout.
		AlertDialog dialog = new AlertDialog.Builder(activity.context).create();
		dialog.setView(LayoutInflater.from(activity.context).inflate(2130903124, null));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		Window window = dialog.getWindow();
		window.setContentView(2130903124);
		TextView dialogTitle = (TextView) window.findViewById(2131165208);
		TextView dialogMessage = (TextView) window.findViewById(2131165643);
		TextView confirmText = (TextView) window.findViewById(2131165649);
		TextView cancelText = (TextView) window.findViewById(2131165646);
		
		dialogTitle.setText(activity.context.getString(2131493799));
		// Folders get an extra string after the name in the message, while files end with "?".
		if (file.isDirectory())
		{
			dialogMessage.setText(activity.context.getString(2131493800) + file.getName()
					+ activity.context.getString(2131493801));
		}
		else
		{
			dialogMessage.setText(activity.context.getString(2131493800) + file.getName() + "?");
		}
		confirmText.setText(activity.getResources().getString(2131493192));
		cancelText.setText(activity.getResources().getString(2131493191));
		
		((RelativeLayout) window.findViewById(2131165647))
				.setOnClickListener(new FileDialogCancelClickListener(activity, dialog));
		((RelativeLayout) window.findViewById(2131165644))
				.setOnClickListener(new FileDialogConfirmClickListener(activity, dialog, file, position));
	}
	
	/**
	 * Fills the file list: the storage roots at the top level, otherwise the entries of the given directory.
	 * @param activity
	 * @param path
	 */
	static void loadFileEntries(FileBrowserActivity activity, String path)
	{
		// On the top level the path argument is not used: only currentDir decides. The roots come
		// from AppUtils.getStoragePaths, one entry per root named by its last path element.
		if (activity.currentDir.equals("/mnt"))
		{
			activity.fileEntries = new ArrayList<>();
			ArrayList storagePaths = AppUtils.getStoragePaths(activity.context);
			if (storagePaths != null && storagePaths.size() != 0)
			{
				for (int index = 0; index < storagePaths.size(); index++)
				{
					String storagePath = (String) storagePaths.get(index);
					File storage = new File(storagePath);
					activity.fileEntries.add(new FileEntry(storage.getName(), storage.getPath()));
				}
			}
			else
			{
				// With no roots the list stays empty. ScanTask still posts that empty list after
				// this message, so the list clears and the hint shows.
				activity.scanHandler.sendEmptyMessage(MSG_UNAVAILABLE);
			}
		}
		else
		{
			File dir = new File(path);
			if (dir.exists() && dir.canRead())
			{
				activity.fileEntries = new ArrayList<>();
				activity.currentPath = dir.getAbsolutePath();
				// listFiles returns null when the folder cannot be read as a directory; the check
				// then leaves the new list empty instead of throwing.
				File[] files = dir.listFiles();
				if (files != null)
				{
					for (int index = 0; index < files.length; index++)
					{
						// A folder is kept only if its path has no "/." and its name does not
						// start with a dot, so "/sdcard/.thumbs" is skipped. Plain files are
						// listed even when hidden, e.g. ".nomedia".
						File file = files[index];
						// 跳过隐藏目录
						if (file.isDirectory() && file.getPath().indexOf("/.") == -1
								&& !file.getName().startsWith("."))
						{
							activity.fileEntries.add(new FileEntry(file.getName(), file.getPath()));
						}
						else if (!file.isDirectory())
						{
							activity.fileEntries.add(new FileEntry(file.getName(), file.getPath()));
						}
					}
				}
			}
			else
			{
				// fileEntries is not reset on this branch, so ScanTask posts whatever list it
				// already holds; then the screen closes.
				activity.scanHandler.sendEmptyMessage(MSG_UNAVAILABLE);
				activity.finish();
			}
		}
	}
	
	/**
	 * Returns the MIME type of the given file path.
	 * @param filePath
	 * @return String
	 */
	public static String getMimeType(String filePath)
	{
		// Lowercases the path, then runs endsWith checks in order and takes the first match. A
		// null path or an unlisted ending gives "application/octet-stream". Example: "Song.MP3"
		// becomes "song.mp3" and returns "audio/mp3".
		String mime = "application/octet-stream";
		if (filePath == null)
		{
			return mime;
		}

		String lowerPath = new String(filePath);
		lowerPath = lowerPath.toLowerCase();

		if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg")
				|| lowerPath.endsWith(".jpe"))
		{
			// JPEG Image
			mime = "image/jpeg";
		}
		else if (lowerPath.endsWith(".png"))
		{
			// PNG Image
			mime = "image/png";
		}
		else if (lowerPath.endsWith(".tif"))
		{
			// TIF Image
			mime = "image/tiff";
		}
		else if (lowerPath.endsWith(".bmp"))
		{
			// Bitmap file
			mime = "image/bmp";
		}
		else if (lowerPath.endsWith(".wbmp"))
		{
			// WBMP Image
			mime = "image/wbmp";
		}
		else if (lowerPath.endsWith(".gif"))
		{
			// GIF Image
			mime = "image/gif";
		}
		else if (lowerPath.endsWith(".mid")
				|| lowerPath.endsWith(".midi"))
		{
			// Midi Audio
			mime = "audio/midi";
		}
		else if (lowerPath.endsWith(".aac"))
		{
			// AAC Audio
			mime = "audio/x-aac";
		}
		else if (lowerPath.endsWith(".amr"))
		{
			// AMR Audio
			mime = "audio/amr";
		}
		else if (lowerPath.endsWith(".mp3"))
		{
			// MP3 Audio
			mime = "audio/mp3";
		}
		else if (lowerPath.endsWith(".wav"))
		{
			// WAV Audio
			mime = "audio/wav";
		}
		else if (lowerPath.endsWith(".3gp")
				|| lowerPath.endsWith(".3gp2"))
		{
			// 3GP Video
			mime = "video/3gp";
		}
		else if (lowerPath.endsWith(".mp4"))
		{
			// MP4 Video
			mime = "video/mp4";
		}
		else if (lowerPath.endsWith(".avi"))
		{
			// AVI Video
			mime = "video/avi";
		}
		else if (lowerPath.endsWith(".asf"))
		{
			// ASF Video
			mime = "video/x-ms-asf";
		}
		else if (lowerPath.endsWith(".divx"))
		{
			// DIVX Video
			mime = "video/divx";
		}
		else if (lowerPath.endsWith(".mpg")
				|| lowerPath.endsWith(".mpe")
				|| lowerPath.endsWith(".mpeg")
				|| lowerPath.endsWith(".mp2")
				|| lowerPath.endsWith(".mpa")
				|| lowerPath.endsWith(".mpv2"))
		{
			// MPG Video
			mime = "video/mpg";
		}
		else if (lowerPath.endsWith(".mov")
				|| lowerPath.endsWith(".qt"))
		{
			// Quicktime Video
			mime = "video/quicktime";
		}
		else if (lowerPath.endsWith(".pdf"))
		{
			// PDF document
			mime = "application/pdf";
		}
		else if (lowerPath.endsWith(".xls")
				|| lowerPath.endsWith(".xla")
				|| lowerPath.endsWith(".xlc")
				|| lowerPath.endsWith(".xlm")
				|| lowerPath.endsWith(".xlt")
				|| lowerPath.endsWith(".xlw"))
		{
			// XLS document
			mime = "application/vnd.ms-excel";
		}
		else if (lowerPath.endsWith(".msg"))
		{
			// Outlook mail
			mime = "application/vnd.ms-outlook";
		}
		else if (lowerPath.endsWith(".rtf"))
		{
			// RTF document
			mime = "application/rtf";
		}
		else if (lowerPath.endsWith(".doc")
				|| lowerPath.endsWith(".dot"))
		{
			// DOC document
			mime = "application/msword";
		}
		else if (lowerPath.endsWith(".ppt")
				|| lowerPath.endsWith(".pps")
				|| lowerPath.endsWith(".pot"))
		{
			// PPT document
			mime = "application/vnd.ms-powerpoint";
		}
		else if (lowerPath.endsWith(".zip"))
		{
			// Zip file
			mime = "application/zip";
		}
		else if (lowerPath.endsWith(".txt") || lowerPath.endsWith(".c")
				|| lowerPath.endsWith(".h") || lowerPath.endsWith(".bas")
				|| lowerPath.endsWith(".java") || lowerPath.endsWith(".xml"))
		{
			// TXT, C, C++, ...
			mime = "text/plain";
		}
		else if (lowerPath.endsWith(".html") || lowerPath.endsWith(".htm")
				|| lowerPath.endsWith(".stm"))
		{
			// HTML page
			mime = "text/html";
		}
		else if (lowerPath.endsWith(".svg"))
		{
			// SVG Image
			mime = "image/svg+xml";
		}
		else if (lowerPath.endsWith(".vcf"))
		{
			// vCard
			mime = "text/x-vcard";
		}
		else if (lowerPath.endsWith(".imy") || lowerPath.endsWith(".emy"))
		{
			// iMelody
			mime = "audio/iMelody";
		}
		else if (lowerPath.endsWith(".spx") || lowerPath.endsWith(".oga")
				|| lowerPath.endsWith(".ogg"))
		{
			// OGG
			mime = "audio/ogg";
		}
		else if (lowerPath.endsWith(".ogv"))
		{
			// OGV
			mime = "video/ogg";
		}
		else if (lowerPath.endsWith(".flac"))
		{
			// FLAC
			mime = "audio/flac";
		}
		else if (lowerPath.endsWith(".axa"))
		{
			// Annodex audio
			mime = "audio/axa";
		}
		else if (lowerPath.endsWith(".xmf"))
		{
			// eXtensible Music Format
			mime = "audio/mobile-xmf";
		}
		else if (lowerPath.endsWith(".apk")
				|| lowerPath.endsWith(".APK"))
		{
			// 安装文件
			mime = "application/vnd.android.package-archive";
		}
		else
		{
			mime = "application/octet-stream";
		}
		return mime;
	}
	
	/**
	 * Each call starts a new thread. Overlapping scans wait on scanLock and each posts its own
	 * MSG_SCANNED, so the scan that finishes last decides the shown list.
	 */
	final void startScan()
	{
		Thread thread = new Thread(new ScanTask(this));
        thread.start();
	}
	
	
	
	
	/**
	 * 遍历文件或目录(删除文件及空目录)
	 * @param file void
	 */
	public final void deleteRecursive(File file)
	{
		// Deletes depth-first: children go before their folder. A folder is removed only if it is
		// empty afterwards, so one child that cannot be deleted keeps all its ancestors. The
		// boolean results of delete are not looked at.
		if (file.isDirectory())
		{
			File emptyList[] = file.listFiles();
			// A null listFiles result ends the loop at once, as if the folder had no children.
			for (int index = 0; emptyList != null && index < emptyList.length; index++)
			{
				deleteRecursive(emptyList[index]);				
			}
		}
		if (!file.isDirectory())
		{
			file.delete();
		}
		else if (file.listFiles() != null && file.listFiles().length == 0)
		{
			file.delete();
		}
	}	
	
	
	/**
	 * GONE removes the confirm/cancel bar from the layout entirely, not just from view.
	 */
	final void setBottomVisible(Boolean visible)
	{
		if(visible)
		{
			bottomLayout.setVisibility(View.VISIBLE);			
		}
		else
		{
			bottomLayout.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * 获取指定目录下符合条件的文件名 递归调用
	 * @param fileDir void
	 */
	public final void collectMatchingFiles(String fileDir)
	{
		// Walks the tree depth-first and appends to fileEntries each file whose extension is in
		// the list for currentMode. currentMode must be non-null here; in any mode other than
		// music, video or picture no file is added. Hidden folders are skipped by the same path
		// and name test as in loadFileEntries, so their contents are never searched.
		File[] files = new File(fileDir).listFiles();
		// A folder that cannot be listed simply adds nothing.
		if (files == null)
		{
			return;
		}
		
		for (int index = 0; index < files.length; index++)
		{
			File file = files[index];
			if (file.isFile())
			{
				// 获取文件的扩展名,如：.mp3 .doc .apk
				String fileExtension = FileTypeResolver.getExtension(file.getAbsolutePath());
				
				if(currentMode.equals(modeMusic))
				{
					if(audioExtensionList.contains(fileExtension))
					{
						fileEntries.add(new FileEntry(file.getName(), file.getPath()));
					}
				}
				else if(currentMode.equals(modeVideo))
				{
					if(videoExtensionList.contains(fileExtension))
					{
						fileEntries.add(new FileEntry(file.getName(), file.getPath()));
					}
				}
				else if(currentMode.equals(modePicture))
				{
					if(imageExtensionList.contains(fileExtension))
					{
						fileEntries.add(new FileEntry(file.getName(), file.getPath()));
					}
				}

			}
			else if (file.isDirectory())
			{
				if(file.getPath().indexOf("/.") != -1)
				{
					continue;
				}
				
				// 文件夹名称是以 . 开头，直接跳过
				if (file.getName().startsWith("."))
				{
					continue;
				}
				else
				{
					// 递归调用
					collectMatchingFiles(file.getPath());
				}
			}
		}
	}	
	
	 
	
	/*获取选中的文件信息
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed child results are dropped without touching this screen's result.
		if(resultCode != RESULT_OK)
		{
			return;
		}
		
		// For request code 18, the child's name and path extras are copied into this screen's own
		// result before it closes; other codes are ignored.
		switch (requestCode)
		{
			case 18:				
				// 取得相对应结果信息				
				Intent intent = new Intent();
				intent.putExtra("name", data.getStringExtra("name"));
				intent.putExtra("path", data.getStringExtra("path"));
				setResult(RESULT_OK, intent);
				this.finish();				
				break;
			default:
				break;
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 去除界面标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 使用自定义的布局资源
		setContentView(R.layout.layout_file_browser);
		
		context = this;		
		
		try
		{
			Looper.prepare();
		} 
		catch (Exception e)
		{
			// the thread may already have a looper
		}
		
		// Bound to the main looper, so messages sent from the scan thread are handled on the UI
		// thread, where the list view may be touched.
		scanHandler = new ScanHandler(this, Looper.getMainLooper());
		
		currentMode = this.getIntent().getStringExtra(modeExtraKey);
		
		Log.e("fb", "mMode=" + currentMode);
		
		// The action picks the mode. FEEDBACK_CHOOSE_FILE returns tapped files, and
		// FEEDBACK_CHOOSE_SD opens at the root_path extra instead of "/mnt". Any other action, or
		// none, keeps the defaults.
		String actionString = this.getIntent().getAction();
		if(actionString != null)
		{
			if (actionString.equals("android.intent.action.FEEDBACK_CHOOSE_FILE"))
			{
				chooseFileMode = true;
			}
			else if(actionString.equals("android.intent.action.FEEDBACK_CHOOSE_SD"))
			{
				chooseFileMode = false;
				
				currentDir = this.getIntent().getStringExtra(rootPathExtra);
			}
		}
		
		containerLayout = (LinearLayout) findViewById(R.id.file_browse_layout_container);
	
		
		contentFrame = (FrameLayout) findViewById(R.id.file_browser_layout_frame);
	
		
		headerLayout = (LinearLayout) findViewById(R.id.layout_header);
		titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
		
		// 当前显示的标题
		
		titleView = (TextView) findViewById(R.id.file_browser_layout_title);

		fileListView = (ListView) findViewById(R.id.file_browser_layout_list);
		fileListView
				.setOnItemClickListener(new FileItemClickListener(this));
		
		fileListView.setOnItemLongClickListener(new FileItemLongClickListener(this));
		
		// The media modes and choose_folder get fixed titles; only the remaining case looks at
		// currentDir.
		if (currentMode != null && currentMode.equals(modeMusic))
		{			
			titleView.setText(context.getString(R.string.music_file_title));
		}
		else if(currentMode != null && currentMode.equals(modeVideo))
		{			
			titleView.setText(context.getString(R.string.video_file_title));
		}
		else if(currentMode != null && currentMode.equals(modePicture))
		{			
			titleView.setText(context.getString(R.string.picture_file_title));
		}
		else if(currentMode != null && currentMode.equals(modeChooseFolder))
		{			
			titleView.setText(context.getString(R.string.set_show_folder_title));
		}
		else
		{
			// "/mnt" gets the overall title. A folder whose last slash is at index 4, such as
			// "/mnt/sdcard", gets the SD title for that exact path and the other-storage title
			// otherwise. Deeper paths such as "/mnt/sdcard/Music" (last slash at 11), and paths
			// that are not folders, show their last name, e.g. "Music".
			File f = new File(currentDir);			
			if(f.isDirectory() && f.getPath().equals("/mnt"))
			{				
				titleView.setText(context.getString(R.string.file_browser_layout_title_all));
			}
			else if(f.isDirectory() && 4 == f.getPath().lastIndexOf("/"))
			{
				if(f.getPath().equals("/mnt/sdcard"))
				{
					titleView.setText(context.getString(R.string.file_browser_layout_title_sd_sdcard));
				}
				else
				{
					titleView.setText(context.getString(R.string.file_browser_layout_title_others));
				}
				
			}

			else
			{
				titleView.setText(f.getName());
			}
		}
		
		// The message is queued on the main looper, so it is handled after onCreate returns. By
		// then currentDir is final for startDir, and bottomLayout, which MSG_SCANNED later uses,
		// is assigned.
		scanHandler.sendEmptyMessage(MSG_SCAN);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.btn_file_browser_layout_back);
		backButton.setOnClickListener(new BackClickListener3(this));
		
		homeButton = (ImageButton) findViewById(R.id.btn_file_browser_layout_home);
		// The home button is hidden from the start, though its listener is still attached.
		homeButton.setVisibility(View.GONE);		
		homeButton.setOnClickListener(new HomeClickListener(this));	

		
		bottomLayout = (LinearLayout)findViewById(R.id.file_browser_layout_bottom);
		confirmButton = (Button) findViewById(R.id.btn_file_browser_layout_confirm);		
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		
		cancelButton = (Button) findViewById(R.id.btn_file_browser_layout_cancel);
		cancelButton.setOnClickListener(new CancelButtonClickListener(this));
		
		
		// The theme index picks from parallel resource arrays. It must be a valid index into
		// buttonBackgrounds here and into the title and header arrays in onResume.
		int theme = AppSettings.getThemeIndex(context);
		
		cancelButton.setBackgroundResource(AppSettings.buttonBackgrounds[theme]);
		confirmButton.setBackgroundResource(AppSettings.buttonBackgrounds[theme]);
		
		confirmButton.setTextSize(AppSettings.getButtonTextSize(context));
		cancelButton.setTextSize(AppSettings.getButtonTextSize(context));

	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if(fileTypeResolver != null)
		{
			fileTypeResolver = null;
		}
	}
	

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		// This pairs with the registration in onResume. unregisterReceiver throws for a receiver
		// that is not registered, so both calls must stay in step.
		unregisterReceiver(mediaMountReceiver);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);		
		
		int theme = AppSettings.getThemeIndex(context);
		titleLayout.setBackgroundResource(AppSettings.titleBackgrounds[theme]);
		headerLayout.setBackgroundResource(AppSettings.headerBackgrounds[theme]);
		titleView.setTextSize(AppSettings.getTitleTextSize(context));
		
		// 注册监听接收器, SD卡的连接和分离
		IntentFilter mediaFilter = new IntentFilter();
		// Each of these broadcasts makes MediaMountReceiver run a full rescan.
		mediaFilter.addAction(ThemeResources.refreshAction);
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		registerReceiver(mediaMountReceiver, mediaFilter);
	}
	
	
	/**
	 * Created along with the instance, so the same object is registered in onResume and
	 * unregistered in onPause.
	 */
	MediaMountReceiver mediaMountReceiver = new MediaMountReceiver(this);	

	/** The directory the screen started in; back from it closes the screen. */
	private String startDir;

	/**
	 * Message codes handled by ScanHandler; MSG_SCANNED carries the list copy in obj.
	 */
	static final int MSG_SCAN = 1;
	static final int MSG_UNAVAILABLE = 2;
	static final int MSG_SCANNED = 3;

	/** Scans on message 1, binds the list when the scan is done, reports missing storage on 2. */
	static final class ScanHandler extends android.os.Handler {
		private final FileBrowserActivity activity;

		ScanHandler(FileBrowserActivity activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SCAN:
				// Recorded only on the first MSG_SCAN, i.e. the folder from onCreate. Later
				// navigation calls startScan directly and never changes it.
				if (activity.startDir == null) {
					activity.startDir = activity.currentDir;
				}
				activity.startScan();
				break;
			case MSG_SCANNED:
				java.util.List<String> names = new ArrayList<String>();
				// The posted list is a copy made by ScanTask, so later scans writing fileEntries
				// cannot change what the adapter shows. shownEntries and names share one order,
				// which maps a list position to its entry.
				activity.shownEntries = (List) msg.obj;
				for (Object o : (List) msg.obj) {
					names.add(((FileEntry) o).name);
				}
				activity.fileListView.setAdapter(new android.widget.ArrayAdapter<String>(activity,
						R.layout.launcher_new_item, names));
				// The confirm bar shows only in choose_folder mode, where confirm returns
				// currentDir.
				activity.setBottomVisible(Boolean.valueOf(modeChooseFolder.equals(currentMode)));
				break;
			case MSG_UNAVAILABLE:
				ToastUtils.show(activity.context, activity.getString(R.string.ruyi_storage_unavailable));
				break;
			}
		}
	}

	/** Lists the current directory, or in a media mode collects the matching files under it. */
	static final class ScanTask implements Runnable {
		private final FileBrowserActivity activity;

		ScanTask(FileBrowserActivity activity) {
			this.activity = activity;
		}

		public void run() {
			// Each scan replaces and fills the shared fileEntries, so scanLock makes overlapping
			// scans run one after another.
			synchronized (activity.scanLock) {
				// Media modes do not use currentDir; they search every storage root. Other modes,
				// including null, list one folder.
				if (currentMode != null && (currentMode.equals(modeMusic) || currentMode.equals(modeVideo) || currentMode.equals(modePicture))) {
					activity.fileEntries = new ArrayList();
					for (Object root : AppUtils.getStoragePaths(activity.context)) {
						activity.collectMatchingFiles((String) root);
					}
				} else {
					loadFileEntries(activity, activity.currentDir);
				}
				if (activity.fileEntries != null) {
					// A copy goes to the handler. If fileEntries is still null because no listing
					// ever started, nothing is posted.
					activity.scanHandler.obtainMessage(MSG_SCANNED, new ArrayList(activity.fileEntries)).sendToTarget();
				}
			}
		}
	}

	/** A folder opens; a file is returned in choose mode, else opened in the app for its type. */
	static final class FileItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final FileBrowserActivity activity;

		FileItemClickListener(FileBrowserActivity activity) {
			this.activity = activity;
		}

		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// position indexes shownEntries, the list the adapter was built from.
			FileEntry entry = (FileEntry) activity.shownEntries.get(position);
			File file = new File(entry.path);
			if (file.isDirectory()) {
				// currentDir changes before the scan starts, so the thread lists the new folder.
				// startDir is left as is.
				activity.currentDir = entry.path;
				activity.titleView.setText(file.getName());
				activity.startScan();
			} else if (activity.chooseFileMode) {
				// In choose mode the tapped file becomes the result and the screen closes.
				Intent data = new Intent();
				data.putExtra("name", entry.name);
				data.putExtra("path", entry.path);
				activity.setResult(RESULT_OK, data);
				activity.finish();
			} else {
				// Otherwise the file goes out with ACTION_VIEW and the type from getMimeType, e.g.
				// "application/pdf" for "a.pdf".
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(android.net.Uri.fromFile(file), getMimeType(entry.path));
				AppInitializer2.start(activity, intent);
			}
		}
	}

	static final class FileItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
		private final FileBrowserActivity activity;

		FileItemLongClickListener(FileBrowserActivity activity) {
			this.activity = activity;
		}

		public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// Returning true consumes the long press, so no item click follows it.
			showFileConfirmDialog(activity, new File(((FileEntry) activity.shownEntries.get(position)).path), position);
			return true;
		}
	}

	/** Deletes the file or folder and lists the directory again. */
	static final class FileDialogConfirmClickListener implements View.OnClickListener {
		private final FileBrowserActivity activity;
		private final AlertDialog dialog;
		private final File file;

		FileDialogConfirmClickListener(FileBrowserActivity activity, AlertDialog dialog, File file, int position) {
			this.activity = activity;
			this.dialog = dialog;
			this.file = file;
		}

		/**
		 * Dismiss, delete, then rescan so the removed entry disappears. The rescan lists
		 * currentDir again, or all roots in a media mode.
		 */
		public void onClick(View v) {
			dialog.dismiss();
			activity.deleteRecursive(file);
			activity.startScan();
		}
	}

	static final class FileDialogCancelClickListener implements View.OnClickListener {
		private final AlertDialog dialog;

		FileDialogCancelClickListener(FileBrowserActivity activity, AlertDialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/** Up one folder; from the folder the screen started in, close. */
	static final class BackClickListener3 implements View.OnClickListener {
		private final FileBrowserActivity activity;

		BackClickListener3(FileBrowserActivity activity) {
			this.activity = activity;
		}

		/**
		 * Each root is passed through File first, which drops a trailing slash, so "/mnt/sdcard/"
		 * matches "/mnt/sdcard". A null root list counts as no match.
		 */
		private static boolean isStorageRoot(FileBrowserActivity activity, String path) {
			ArrayList roots = AppUtils.getStoragePaths(activity.context);
			if (roots == null) {
				return false;
			}
			for (Object root : roots) {
				if (new File((String) root).getPath().equals(path)) {
					return true;
				}
			}
			return false;
		}

		public void onClick(View v) {
			File dir = new File(activity.currentDir);
			// When the screen started on the roots list, back from a storage root returns to that
			// list instead of the root's real parent. Example: startDir "/mnt" and currentDir
			// "/mnt/sdcard/Music": the first back goes to "/mnt/sdcard"; if that is a root, the
			// next goes to "/mnt"; one more back closes the screen.
			if ("/mnt".equals(activity.startDir) && isStorageRoot(activity, activity.currentDir)) {
				activity.currentDir = "/mnt";
				activity.titleView.setText(activity.getString(R.string.file_browser_layout_title_all));
				activity.startScan();
				return;
			}
			// getParent is null at the file-system root, so back from there also closes the
			// screen.
			if (activity.currentDir.equals(activity.startDir) || dir.getParent() == null) {
				activity.finish();
				return;
			}
			// Any other folder steps up one level, and the title becomes the parent's name.
			activity.currentDir = dir.getParent();
			activity.titleView.setText(new File(activity.currentDir).getName());
			activity.startScan();
		}
	}

	/** Back to the list of storage roots. */
	static final class HomeClickListener implements View.OnClickListener {
		private final FileBrowserActivity activity;

		HomeClickListener(FileBrowserActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Switches to the roots list and rescans.
			activity.currentDir = "/mnt";
			activity.startScan();
		}
	}

	/** Returns the folder shown as the chosen one. */
	static final class ConfirmClickListener implements View.OnClickListener {
		private final FileBrowserActivity activity;

		ConfirmClickListener(FileBrowserActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent data = new Intent();
			// The folder being shown is the answer: currentDir "/mnt/sdcard/Music" returns the
			// name "Music" and that path.
			data.putExtra("name", new File(activity.currentDir).getName());
			data.putExtra("path", activity.currentDir);
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}
	}

	static final class CancelButtonClickListener implements View.OnClickListener {
		private final FileBrowserActivity activity;

		CancelButtonClickListener(FileBrowserActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Storage came or went, or the list was asked to refresh: scan again. */
	static final class MediaMountReceiver extends android.content.BroadcastReceiver {
		private final FileBrowserActivity activity;

		MediaMountReceiver(FileBrowserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.startScan();
		}
	}
}
