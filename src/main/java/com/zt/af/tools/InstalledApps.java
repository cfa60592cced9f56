package com.zt.af.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstalledApps {
	/**
	 * 已安装应用，每个是含"packageName"的HashMap；includeSystem为false时不含系统应用
	 */
	public static List getInstalledApps(Context context, boolean includeSystem) {
		ArrayList list = new ArrayList();
		List packages = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo info = (PackageInfo) packages.get(i);
			if (!includeSystem && info.applicationInfo != null
					&& (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				continue;
			HashMap map = new HashMap();
			map.put("packageName", info.packageName);
			list.add(map);
		}
		return list;
	}
}
