package com.mineza.lib.player;

import android.content.Context;

import com.mineza.lib.common.AspectRatio;

/**
 * Holds a context and an aspect ratio. Both fields are fixed once built.
 */
public class PlayerConfig {
	/**
	 * context context
	 */
	public final Context context;
	/**
	 * aspectRatio aspectRatio
	 */
	public final AspectRatio aspectRatio;

	private PlayerConfig(Builder builder) {
		this.context = builder.context;
		this.aspectRatio = builder.aspectRatio;
	}

	/**
	 * create
	 * 
	 * @param context
	 * @return
	 */
	public static PlayerConfig create(Context context) {
		// Equivalent to a Builder with no aspect ratio set, so FIT_PARENT is used.
		return new Builder(context).build();
	}

	/**
	 * @class Builder
	 */
	public static class Builder {
		/**
		 * context context
		 */
		private Context context;

		/**
		 * aspectRatio aspectRatio
		 */
		private AspectRatio aspectRatio;

		public Builder(Context context) {
			this.context = context;
		}
		/**
		 * @param aspectRatio
		 * @return
		 * @method setAspectRatio
		 * @description In wide screen display mode
		 * @returns {Builder}
		 */
		public Builder setAspectRatio(AspectRatio aspectRatio) {
			this.aspectRatio = aspectRatio;
			return this;
		}
		/**
		 * @method build
		 * @description build - builds configured PlayerConfig
		 * @returns {PlayerConfig}
		 */
		public PlayerConfig build() {
			applyDefaults();
			return new PlayerConfig(this);
		}

		/**
		 * Applies defaults for AspectRatio
		 */
		private void applyDefaults() {
			// After build, aspectRatio is never null because an unset value becomes FIT_PARENT.
			// The context is passed through without a check.
			if (aspectRatio == null) {
				aspectRatio = AspectRatio.ASPECT_RATIO_FIT_PARENT;
			}
		}
	}
}
