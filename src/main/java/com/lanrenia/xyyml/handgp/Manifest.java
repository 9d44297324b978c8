/*
 * Holds the install-packages permission name as a string constant.
 */
package com.lanrenia.xyyml.handgp;

public final class Manifest {
	public static final class permission {
		/**
		 * 允许应用程序安装APK
		 */
		public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";

	}
}
