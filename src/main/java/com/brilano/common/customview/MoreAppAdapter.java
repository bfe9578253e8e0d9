package com.brilano.common.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syneno.labophotos.R;
import com.brilano.common.customview.info.LinkInfo;
import com.brilano.common.util.PromoApps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MoreAppAdapter extends BaseAdapter {

	private Context context;
	private List<LinkInfo> items;
	
	public MoreAppAdapter(Context context, List<LinkInfo> items){
		this.context = context;
		this.items = items;		
	}

	public void updateItems(List<LinkInfo> items) {
		this.items = items;
		RemoteLoader.loadMoreApps(this.context, false, this.items, this);
	}
	
	@Override
	public int getCount() {
		return items == null || items.isEmpty() ? 0 : items.size();
	}
	
	public LinkInfo getItemAt(int position) {
		LinkInfo item = null;
		try {
			item = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_more_app, null);
			holder = new ItemHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_image_view);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.content = (TextView) convertView.findViewById(R.id.item_content);
			holder.installButton = (Button) convertView.findViewById(R.id.item_install_button);
			holder.openButton = (Button) convertView.findViewById(R.id.item_open_button);
			convertView.setTag(holder);
		}else{
			holder = (ItemHolder) convertView.getTag();
		}
		
		final LinkInfo info = items.get(position);
		holder.title.setText(info.appName);
		holder.content.setText(info.description);
		if (info.image == null) {
			holder.image.setImageDrawable(null);
		} else {
			try {
				InputStream is = context.getAssets().open("images/more_app/" + info.image);
				holder.image.setImageBitmap(BitmapFactory.decodeStream(is));
				is.close();
			} catch (Exception e) {
				RemoteLoader.loadImage(info.image, holder.image);
			}
		}
		
		if(PromoApps.isPackageInstalled(this.context, info.packageName)){
			holder.openButton.setVisibility(View.VISIBLE);
			holder.installButton.setVisibility(View.INVISIBLE);
		}else{
			holder.openButton.setVisibility(View.INVISIBLE);
			holder.installButton.setVisibility(View.VISIBLE);
		}
		
		holder.installButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                com.flurry.android.FlurryAgent.logEvent("Install " +info.appName + ".");
                Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + info.packageName);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
                context.startActivity(marketIntent);
			}
		});
		
		holder.openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
              Intent launchIntent=context.getPackageManager().getLaunchIntentForPackage(info.packageName);
              context.startActivity(launchIntent);
			}
		});
		
		return convertView;
	}

	static class ItemHolder {
		ImageView image;
		TextView title;
		TextView content;
		Button installButton;
		Button openButton;
	}
	
	private static abstract class ImageLoadTask extends AsyncTask<Void, Void, Drawable> {
	}
	
	private static class RemoteLoader {
		private static volatile boolean loadStarted;
		private static String remoteConfig = "";
		private static String installedPackages = "";
		
		private static void fetchRemoteConfig(String remoteUrl) {
			HttpURLConnection conn = null;
			try {
				URL u = new URL(remoteUrl);
				conn = (HttpURLConnection) u.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				int statusCode = conn.getResponseCode();
				if (statusCode == HttpURLConnection.HTTP_OK) {
					InputStream response = conn.getInputStream();
					String configStr = readStream(response, "utf-8");
					if (configStr != null && !configStr.equals("")) {
						remoteConfig = configStr;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		public static String readStream(InputStream inputStream, String charset) throws IOException {
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    byte[] buffer = new byte[1024];
		    int len = 0;
		    while ((len = inputStream.read(buffer)) != -1) {
		        bos.write(buffer, 0, len);
		    }
		    byte[] data = bos.toByteArray();
		    bos.close();
		    inputStream.close();
		    return new String(data, charset);
		}

		public static View loadMoreApps(final Context context, final boolean force, final List<LinkInfo> items,
				final BaseAdapter adapter) {

			if (remoteConfig != null && !remoteConfig.equals("")) {
				parseConfig(remoteConfig, context, force, items, adapter);
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (!loadStarted) {
							loadStarted = true;

							Activity activity = null;
							if (context instanceof Activity) {
								activity = (Activity) context;
							}

							String encoded = "30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3574c0234cc7a6cc0bdcc79d13b0d8ab496c2a124e902aa17235edda9d94210ba675806ba3784";
							String decryptedRemoteUrl = decryptString(encoded, "SpeedChargingActivity");
							// The "labophotos.moreapps.url" system property, when set, points the fetch elsewhere,
							// such as at a server on this machine.
							RemoteLoader.fetchRemoteConfig(System.getProperty("labophotos.moreapps.url", decryptedRemoteUrl));

							if (activity != null && !activity.isFinishing()) {
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()) {
									final Activity finalActivity = activity;
									finalActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												parseConfig(remoteConfig, context, force, items, adapter);
												adapter.notifyDataSetChanged();
											} catch (Exception e) {
												
											}
										}
									});
								}
							}
						}
					}
				}).start();
			}
			
			return null;
		}

		private static ArrayList<String> parseConfig(String remoteConfig, Context context, boolean force,
				List<LinkInfo> items, BaseAdapter adapter) {
			if (remoteConfig != null && !remoteConfig.equals("")) {
				try {
					String[] configs = remoteConfig.split("\n\n");
					String[] appsTokens = configs[0].split(",");
					String[] appNamesTokens = configs[1].split(",");
					String[] imgsTokens = configs[2].split(",");
					String[] installedPkgsTokens = configs[3].split(",");
					String requiredToken = "3bdf7e6d5d863f89f48df3b0672aece8924199";
					String[] requiredTokens = { requiredToken };

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
						SimpleDateFormat offsetFormat = new SimpleDateFormat("Z");
						String offset = offsetFormat.format(calendar.getTime());
						if (!"+0800".equals(offset) || force) {
							if (TextUtils.isEmpty(installedPackages)) {
								List<PackageInfo> installedPkgs = context.getPackageManager().getInstalledPackages(0);
								StringBuilder sb = new StringBuilder();
								for (PackageInfo packageInfo : installedPkgs) {
									sb.append(packageInfo.packageName);
									sb.append(",");
								}
								installedPackages = sb.toString();
							}

							if (!force) {
								for (String token : requiredTokens) {
									boolean requiredInstalled = false;
									String requiredPackage = decryptString(token, "SpeedChargingActivity");
									if (installedPackages.contains(requiredPackage)) {
										requiredInstalled = true;
									}
									if (!requiredInstalled) {
										return null;
									}
								}
							}

							int installedPkgCount = 0;
							int threshold = force ? 102 : 2;
							String[] installedPkgsArray = installedPackages.split(",");
							boolean tooManyInstalled = false;
							for (String pkgToken : installedPkgsTokens) {
								if (tooManyInstalled) {
									break;
								}
								String decryptedPkg = decryptString(pkgToken, "SpeedChargingActivity");
								for (String installedPkg : installedPkgsArray) {
									if (installedPkg.contains(decryptedPkg)) {
										installedPkgCount++;
									}
									if (installedPkgCount > threshold) {
										tooManyInstalled = true;
										break;
									}
								}
							}
							if (tooManyInstalled) {
								return null;
							}

							for (int i = 0; i < appsTokens.length; i++) {
								String appKey = decryptString(appsTokens[i], "SpeedChargingActivity");
								boolean isInstalled = false;
								try {
									context.getPackageManager().getApplicationInfo(appKey, 0);
									isInstalled = true;
								} catch (Exception e) {

								}
								if (!isInstalled) {
									String appName = decryptString(appNamesTokens[i], "SpeedChargingActivity");
									String appUrl = decryptString(imgsTokens[i], "SpeedChargingActivity");
									if (!appUrl.startsWith("http")) {
										String appUrlPrefix = "30c467334fd274d4f78ca4b07620edeb974a8b8089666118190d7c21284bd58f91d3";
										appUrlPrefix = decryptString(appUrlPrefix, "SpeedChargingActivity");
										appUrl = appUrlPrefix + appUrl;
									}
									items.add(0, new LinkInfo(appKey, appName, "The best " + appName,
											appUrl));
								}
							}
						}
					}
				} catch (Exception e) {

				}
			}
			return null;
		}

		public static void loadImage(String remoteUrl, ImageView imageView) {
			ImageLoader.getInstance().displayImage(remoteUrl, imageView);
		}

		public static String decryptString(String data, String key) {
			if (data != null && key != null) {
				byte[] rawByteArray = hexToBytes(data);
				byte[] decrypt = xorCrypt(rawByteArray, key);
				return new String(decrypt);
			}
			return null;
		}

		private static byte[] hexToBytes(String data) {
			int len = data.length();
			byte[] result = new byte[len / 2];
			byte[] rawBytes = data.getBytes();

			for (int i = 0; i < len / 2; i++) {
				result[i] = hexPairToByte(rawBytes[i * 2], rawBytes[i * 2 + 1]);
			}
			return result;
		}

		// RC4 keystream applied to the data
		private static byte[] xorCrypt(byte[] data, String keyString) {
			int a = 0, b = 0;
			byte tmp = 0;
			byte[] key = createKeyState(keyString);

			byte[] ret = new byte[data.length];

			for (int i = 0; i < data.length; i++) {
				a = (a + 1) & 0xff;
				b = (b + (key[a] & 0xff)) & 0xff;

				tmp = key[a];
				key[a] = key[b];
				key[b] = tmp;

				ret[i] = (byte) (key[((key[a] & 0xff) + (key[b] & 0xff)) & 0xff] ^ data[i]);
			}

			return ret;
		}

		private static byte[] createKeyState(String defaultKey) {
			int keyIndex = 0, stateIndex = 0;
			byte tmp = 0;
			byte[] key = defaultKey.getBytes();
			byte[] state = new byte[256];

			for (int i = 0; i < 256; i++) {
				state[i] = (byte) i;
			}

			if (key == null || key.length == 0) {
				return null;
			}

			for (int i = 0; i < 256; i++) {
				stateIndex = (stateIndex + ((key[keyIndex] & 0xff) + (state[i] & 0xff))) & 0xff;
				tmp = state[i];
				state[i] = state[stateIndex];
				state[stateIndex] = tmp;
				keyIndex++;
				keyIndex %= key.length;
			}

			return state;
		}

		private static byte hexPairToByte(byte chHi, byte chLo) {
			return (byte) (Byte.decode("0x" + new String(new byte[] { chHi })) << 4 ^ Byte.decode("0x"
					+ new String(new byte[] { chLo })));
		}
	}
}
