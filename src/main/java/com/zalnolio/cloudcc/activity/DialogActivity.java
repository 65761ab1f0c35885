/*
 * Shows one modal dialog, chosen by the integer "type" extra of the launching intent, on a
 * transparent, title-less activity. It reports the user's choice to the DialogStatusListener that
 * DialogManager holds for that type. onCreate reads the type, fetches the listener, builds and
 * shows the matching dialog, then registers a receiver so broadcasts from elsewhere in the app can
 * close that dialog. Dismiss listeners call finish, so closing a dialog by any route ends the
 * activity. onDestroy unregisters the receiver and, for every type except 4, removes the type's
 * listener from DialogManager.
 */
package com.zalnolio.cloudcc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.zalnolio.smartsdk.utils.RatingDialog;
import com.zalnolio.smartsdk.utils.c;
import com.zalnolio.smartsdk.utils.l;

public class DialogActivity extends Activity {

	/**
	 * Each dialog field is set only by the show or create method for its type, so at most one of
	 * them is non-null in a given instance; the receiver nulls a field after closing it.
	 */
	private AlertDialog mShareScreenDialog;
	private Dialog mConnectSuccessDialog;
	private Dialog mOpenCameraDialog;
	private Dialog mWaitDialog;
	private Dialog mExitDialog;
	private Dialog mSdkUpdateDialog;
	/**
	 * Fetched once in onCreate from DialogManager by type; may be null, so every report is guarded
	 * by a null check.
	 */
	private DialogStatusListener listener;
	/**
	 * Shared by type 3 and type 4, which never occur in the same instance.
	 */
	private ProgressDialog progressdialog;
	private RatingDialog mRatingDialog;
	/**
	 * Selects both which dialog is built and which broadcast actions the receiver honours; 0 when
	 * the extra is absent.
	 */
	private int type;
	private static final String TAG = "dongxt";
	// guard against reporting more than one result per dialog
	private boolean cameraDialogClicked = false;
	private boolean shareScreenDialogClicked = false;
	private boolean waitDialogClicked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede any content being attached, since window features can only be requested
		// before the window is set up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent background leaves only the dialog visible over the calling screen.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// Flags are reset before any dialog is built, so each new instance starts able to report
		// one result.
		cameraDialogClicked = false;
		shareScreenDialogClicked = false;
		waitDialogClicked = false;

		// getExtras() is dereferenced without a check, so the launching intent must carry a
		// bundle; a missing "type" gives 0, which hits the default branch and shows no dialog.
		type = getIntent().getExtras().getInt("type", 0);
		listener = DialogManager.getInstance().getInterface(type);

		switch (type) {
		case 1:
			showConnectSuccessDialog();
			break;
		case 2:
			showSharedScreenDialog();
			break;
		case 3:
			createSwitchProgressDialog();
			break;
		case 4:
			// A resId of 0 makes createProgressDialog fall back to its default message.
			int resId = getIntent().getExtras().getInt("resId", 0);
			createProgressDialog(resId);
			break;
		case 5:
			showCameraDialog();
			break;
		case 6:
			showSatisfactionDialog();
			break;
		case 7:
			showWaitDialog();
			break;
		case 8:
			showExitDialog();
			break;
		case 9:
			showSdkUpdateDialog();
			break;
		// An unknown type shows nothing but still registers the receiver; the transparent activity
		// stays open until it is finished elsewhere.
		default:
			break;
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("cc_switch_prgress_cancel");
		filter.addAction("cc_server_query_cancel");
		filter.addAction("cc_connect_success_cancel");
		filter.addAction("cc_share_screen_cancel");
		filter.addAction("cc_WaitProvider_cancel");
		filter.addAction("cc_open_camera_cancel");
		filter.addAction("cc_open_camera_dismes");
		filter.addAction("cc_rating_star_cancel");
		filter.addAction("cc_exit_cancel");
		filter.addAction("cc_sdk_update_cancel");
		// On API 33 and above the receiver is registered as not exported, so only broadcasts from
		// this app reach it.
		if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED); else registerReceiver(mReceiver, filter);
		l.d(TAG, "DialogActivity oncreate type =" + type);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cameraDialogClicked = false;
		shareScreenDialogClicked = false;
		waitDialogClicked = false;
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		// Type 4's listener stays registered in DialogManager after this activity ends; every
		// other type's listener is removed here.
		if (4 != this.type)
			DialogManager.getInstance().removeInterface(this.type);
		l.d(TAG, "DialogActivity ondestroy type = " + this.type);
	}

	private void showConnectSuccessDialog() {
		// A null provider name is rendered as the text "null" by String.format.
		String providerName = getIntent().getExtras().getString("mProvider");
		View view = View.inflate(
				this,
				c.a(getApplicationContext(),
						"cc_connect_success_tip_view", "layout"), null);
		// When inflation yields null, an empty View keeps setView from receiving null.
		if (view != null) {
			TextView contentView = (TextView) view
					.findViewById(c.a(getApplicationContext(),
							"cc_providerTv", "id"));
			String message = getString(c.a(getApplicationContext(),
					"cc_login_success_tip", "string"));
			contentView.setText(String.format(message, providerName));
		} else {
			view = new View(this);
		}

		mConnectSuccessDialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(
						c.a(getApplicationContext(),
								"cc_connect_success", "string"))
				.setView(view)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (dialog != null) {
									// Dismissing here fires the dismiss listener below, which
									// reports onCancel; the OK button therefore never reports
									// onSuccess.
									dialog.dismiss();
								}
								l.d(TAG, "DialogActivity showConnectSuccessDialog ok");
								finish();
							}
						}).create();
		mConnectSuccessDialog
				.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						l.d(TAG, "DialogActivity showConnectSuccessDialog ondismiss");
						// Every way this dialog closes (OK, back, or the broadcast) passes through
						// here, so the listener always receives onCancel for type 1.
						if (listener != null) {
							listener.onCancel(type);
						}
						finish();
					}
				});
		 mConnectSuccessDialog.show();
		 l.d(TAG, "DialogActivity showConnectSuccessDialog");
	}

	private void showSharedScreenDialog() {
		View view = View.inflate(
				this,
				c.a(getApplicationContext(),
						"cc_desktop_sharing_tip_view", "layout"), null);
		if (view == null) {
			view = new View(this);
		}
		mShareScreenDialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(
						c.a(getApplicationContext(),
								"cc_desktop_shared", "string"))
				.setView(view)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The flag ensures that yes, no and cancel produce at most one
								// report, whichever fires first.
								if (shareScreenDialogClicked) {
									return;
								}
								shareScreenDialogClicked = true;
								if (listener != null) {
									listener.onSuccess(type);
								}
								l.d(TAG, "DialogActivity showSharedScreenDialog   ok");
								finish();
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (shareScreenDialogClicked) {
									return;
								}
								shareScreenDialogClicked = true;
								if (listener != null) {
									listener.onFailure(type);
								}
								l.d(TAG, "DialogActivity showSharedScreenDialog   no");
								finish();
							}
						}).setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (shareScreenDialogClicked) {
							return;
						}
						shareScreenDialogClicked = true;
						if (listener != null) {
							listener.onCancel(type);
						}
						l.d(TAG, "DialogActivity showSharedScreenDialog   onCancel");
						finish();
					}
				}).create();
		mShareScreenDialog
				.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Button clicks auto-dismiss the AlertDialog, so this runs after every
						// button handler as well as after cancel.
						finish();
					}
				});
		mShareScreenDialog.show();
		l.d(TAG, "DialogActivity showSharedScreenDialog");
	}

	private void createSwitchProgressDialog() {
		progressdialog = new ProgressDialog(this,
				AlertDialog.THEME_HOLO_LIGHT);
		progressdialog.setMessage(getString(c.a(
				getApplicationContext(), "cc_switch_provider_dialog_msg",
				"string")));
		progressdialog.setIndeterminate(true);
		// Back cancels and reports onCancel; a touch outside is ignored.
		progressdialog.setCancelable(true);
		progressdialog.setCanceledOnTouchOutside(false);
		progressdialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						l.d(TAG, "DialogActivity createSwitchProgressDialog   onCancel");
						if (listener != null) {
							listener.onCancel(type);
						}
						finish();
					}
				});
		// Dismissal without cancel, such as from the receiver's dismiss(), finishes without
		// notifying the listener.
		progressdialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				l.d(TAG, "DialogActivity createSwitchProgressDialog   onDismiss");
				finish();
			}
		});
		progressdialog.show();
		l.d(TAG, "DialogActivity createSwitchProgressDialog");
	}

	private void createProgressDialog(int resId) {
		progressdialog = new ProgressDialog(this,
				AlertDialog.THEME_HOLO_LIGHT);
		// A resId of 0 selects the default server-query message; any other value is used as the
		// caller's own string id.
		progressdialog
				.setMessage(getString((resId == 0) ? c
						.a(getApplicationContext(),
								"cc_connect_server_query", "string")
						: resId));
		progressdialog.setIndeterminate(true);
		progressdialog.setCancelable(true);
		progressdialog.setCanceledOnTouchOutside(false);
		progressdialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						l.d(TAG, "activity ProgressDialog onCancel dif ="+listener);
						if (listener != null) {
							listener.onCancel(type);
						}
						finish();
					}
				});
		// As with the switch dialog, a broadcast dismissal closes the activity silently while a
		// back-press reports onCancel first.
		progressdialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				l.d(TAG, "activity ProgressDialog onDismiss ");
				finish();
			}
		});
		progressdialog.show();
		l.d(TAG, "activity ProgressDialog ");
	}

	private void showSatisfactionDialog() {
		// mRatingDialog is null in a fresh instance, so this branch only applies if the method
		// runs again on the same activity.
		if (mRatingDialog != null && mRatingDialog.isShowing()) {
			mRatingDialog.show();
			l.d(TAG, "activity showSatisfactionDialog if ");
			return;
		}

		mRatingDialog = new RatingDialog(this);
		mRatingDialog
				.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						l.d(TAG, "rating is " + rating);
						// Math.round turns the bar's float into whole stars, for example 3.5
						// becomes 4 and 2.4 becomes 2.
						int stars = Math.round(rating);
						if (listener != null) {
							// The first rating change reports the score and closes the dialog,
							// whether or not the user made it, so only one score is ever sent per
							// instance.
							listener.onScores(stars, type);
						}
						l.d(TAG, "activity showSatisfactionDialog changed");
						mRatingDialog.dismiss();
						finish();
					}
				});
		mRatingDialog.show();
		l.d(TAG, "activity showSatisfactionDialog ");
	}

	private void showCameraDialog() {
		AlertDialog.Builder builder = new Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(c.a(getApplicationContext(),
				"cc_share_camera", "string"));
		builder.setPositiveButton(
				c.a(getApplicationContext(), "cc_open", "string"),
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag ensures open, not-open and cancel produce at most one report
						// between them.
						if (cameraDialogClicked) {
							return;
						}
						cameraDialogClicked = true;
						if (listener != null) {
							listener.onSuccess(type);
						}
						l.d(TAG, "activity showSatisfactionDialog  ok");
						finish();
					}
				});
		builder.setNegativeButton(
				c.a(getApplicationContext(), "cc_not_open", "string"),
				new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (cameraDialogClicked) {
							return;
						}
						cameraDialogClicked = true;
						if (listener != null) {
							listener.onFailure(type);
						}
						l.d(TAG, "activity showCameraDialog  no");
						finish();
					}
				});
		mOpenCameraDialog = builder.create();
		mOpenCameraDialog.setCancelable(true);
		// Back-press cancels and reports onCancel, but a touch outside is ignored so a stray tap
		// cannot count as a refusal.
		mOpenCameraDialog.setCanceledOnTouchOutside(false);
		mOpenCameraDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (cameraDialogClicked) {
					return;
				}
				cameraDialogClicked = true;
				if (listener != null) {
					listener.onCancel(type);
				}
				l.d(TAG, "activity showCameraDialog cancel");
				finish();
			}
		});
		// Reached after any button or cancel, and after the receiver's dismiss(), which closes the
		// dialog without a listener report.
		mOpenCameraDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				l.d(TAG, "activity showCameraDialog  dismiss");
				finish();
			}
		});
		mOpenCameraDialog.show();
		l.d(TAG, "activity showCameraDialog ");
	}

	private void showWaitDialog() {

		AlertDialog.Builder builder = new Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(c.a(getApplicationContext(),
				"cc_provider_busy", "string"));
		builder.setPositiveButton(
				c.a(getApplicationContext(), "cc_wait", "string"),
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same single-report guard as the camera dialog: wait, don't wait and
						// cancel are mutually exclusive.
						if (waitDialogClicked) {
							return;
						}
						waitDialogClicked = true;
						if (listener != null) {
							listener.onSuccess(type);
						}
						l.d(TAG, "activity showWaitDialog  wait");
						finish();
					}
				});
		builder.setNegativeButton(
				c.a(getApplicationContext(), "cc_not_wait", "string"),
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (waitDialogClicked) {
							return;
						}
						waitDialogClicked = true;
						if (listener != null) {
							listener.onFailure(type);
						}
						l.d(TAG, "activity showWaitDialog  on wait ");
						finish();
					}
				});
		mWaitDialog = builder.create();
		mWaitDialog.setCancelable(true);
		mWaitDialog.setCanceledOnTouchOutside(false);
		// Unlike the other cancel listeners this one does not call finish; cancel() dismisses the
		// dialog, and the dismiss listener below ends the activity.
		mWaitDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (waitDialogClicked) {
					return;
				}
				waitDialogClicked = true;
				if (listener != null) {
					listener.onCancel(type);
				}
				l.d(TAG, "activity showWaitDialog cancel");
			}
		});
		mWaitDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				l.d(TAG, "activity showWaitDialog dismiss");
				finish();
			}
		});
		mWaitDialog.show();
		l.d(TAG, "activity showWaitDialog ");
	}

	private void showExitDialog() {
		AlertDialog.Builder builder = new Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(
				c.a(getApplicationContext(), "cc_stop_service", "string"))
				.setTitle(
						c.a(getApplicationContext(), "cc_app_name", "string"))
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok,
						new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only OK reports to the listener; the cancel button, back-press
								// and the broadcast all close the dialog with no report.
								if (listener != null) {
									listener.onSuccess(type);
								}
								finish();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
		// No click flag is used here; OK finishes on the same click and the dialog is
		// auto-dismissed, so the listener is told once per click.
		mExitDialog = builder.create();
		mExitDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		mExitDialog.show();
		l.d(TAG, "activity showWaitDialog ");
	}

	private void showSdkUpdateDialog() {
		Intent intent = getIntent();
		StringBuilder sb = new StringBuilder();
		String title = getString(c.a(getApplicationContext(),
				"cc_sdk_update_tip", "string"));
		String new_version = null;
		String update_description = null;

		// Without an intent bundle the message is just the tip line; with one, version and
		// description each follow their label, and a missing value appears as "null".
		sb.append(title).append('\n');
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				new_version = bundle.getString("new_version");
				update_description = bundle.getString("update_description");
				sb.append(getString(c.a(getApplicationContext(),
						"cc_sdk_update_new_version", "string")));
				sb.append(new_version).append('\n');
				sb.append(getString(c.a(getApplicationContext(),
						"cc_sdk_update_content", "string")));
				sb.append('\n').append(update_description);
			}
		}

		AlertDialog.Builder builder = new Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(sb.toString())
				.setTitle(
						c.a(getApplicationContext(),
								"cc_sdk_update_title", "string"))
				.setCancelable(true)
				.setPositiveButton(
						c.a(getApplicationContext(), "cc_continue",
								"string"), new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Neither button calls finish itself; the AlertDialog
								// auto-dismisses on click and the dismiss listener below ends the
								// activity.
								if (listener != null) {
									listener.onSuccess(type);
								}
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The cancel button and a back-press both report onCancel, so the
								// listener cannot tell them apart.
								if (listener != null) {
									listener.onCancel(type);
								}
							}
						})
				.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (listener != null) {
							listener.onCancel(type);
						}
					}
				});
		mSdkUpdateDialog = builder.create();
		// Runs after every button, cancel or broadcast dismissal, ending the activity in each
		// case.
		mSdkUpdateDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		mSdkUpdateDialog.show();
		l.d(TAG, "activity showSdkUpdateDialog ");
	}

	/**
	 * Created at field initialisation, so it is never null and the null check in onDestroy always
	 * passes.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Actions are compared by value, and each one acts only when it matches
			// this activity's own type, so a broadcast meant for another dialog type is ignored.
			if ("cc_switch_prgress_cancel".equals(action)
					&& type == 3) {
				l.d(TAG, "onReceive SwitchProgressCancel");
				if (progressdialog != null) {
					// Dismiss rather than cancel closes the dialog without notifying the listener;
					// the field is nulled so a repeated broadcast only calls finish.
					progressdialog.dismiss();
					progressdialog = null;
				}
				finish();
			} else if ("cc_server_query_cancel".equals(action)
					&& type == 4) {
				l.d(TAG, "onReceive ServerQueryCancel");
				if (progressdialog != null) {
					progressdialog.dismiss();
					progressdialog = null;
				}
				finish();
			} else if ("cc_connect_success_cancel".equals(action)
					&& type == 1) {
				l.d(TAG, "onReceive ConnectSuccessCancel");
				if (mConnectSuccessDialog != null) {
					mConnectSuccessDialog.dismiss();
					mConnectSuccessDialog = null;
				}
				finish();
			} else if ("cc_share_screen_cancel".equals(action)
					&& type == 2) {
				l.d(TAG, "onReceive ShareScreenCancel");
				if (mShareScreenDialog != null) {
					// cancel() is used so the dialog's cancel listener reports onCancel and its
					// dismiss listener finishes; finish is called directly only when the dialog is
					// already gone.
					mShareScreenDialog.cancel();
					mShareScreenDialog = null;
				} else {
					finish();
				}
			} else if ("cc_WaitProvider_cancel".equals(action)
					&& type == 7) {
				l.d(TAG, "onReceive WaitProviderCancel");
				if (mWaitDialog != null) {
					mWaitDialog.dismiss();
					mWaitDialog = null;
				}
				finish();
			} else if ("cc_rating_star_cancel".equals(action)
					&& type == 6) {
				l.d(TAG, "onReceive mRatingDialog");
				if (mRatingDialog != null) {
					// Cancelling the rating dialog reports no score, since only a rating change
					// calls the listener.
					mRatingDialog.cancel();
					mRatingDialog = null;
				}
				finish();
			} else if ("cc_open_camera_cancel".equals(action)
					&& type == 5) {
				l.d(TAG, "onReceive OpenCameraCancel");
				if (mOpenCameraDialog != null) {
					// Cancel reports onCancel through the dialog's listener unless a button was
					// already pressed; the dismiss listener then finishes.
					mOpenCameraDialog.cancel();
					mOpenCameraDialog = null;
				} else {
					finish();
				}
			} else if ("cc_open_camera_dismes".equals(action)
					&& type == 5) {
				l.d(TAG, "onReceive OpenCameradismes");
				if (mOpenCameraDialog != null) {
					// This action, unlike the camera cancel action, closes the dialog without any
					// report to the listener.
					mOpenCameraDialog.dismiss();
					mOpenCameraDialog = null;
				}
				finish();
			} else if ("cc_exit_cancel".equals(action) && type == 8) {
				l.d(TAG, "onReceive exitcancel");
				if (mExitDialog != null) {
					// Dismissal sends no report; the exit listener only hears from the OK button.
					mExitDialog.dismiss();
					mExitDialog = null;
				}
				finish();
			} else if ("cc_sdk_update_cancel".equals(action)
					&& type == 9) {
				l.d(TAG, "onReceive SdkUpdateCancel");
				if (mSdkUpdateDialog != null) {
					// Dismissal bypasses the cancel listener, so the update dialog closes without
					// reporting onCancel.
					mSdkUpdateDialog.dismiss();
					mSdkUpdateDialog = null;
				}
				finish();
			}
		}

	};
}
