/*
 * Configures and starts the Fresco image pipeline for the application. Images are fetched through
 * a fetcher built on HttpUtil's shared client, decoded as RGB_565 and cached on disk under
 * external storage. On Lollipop and later it also caps the bitmap memory cache and installs its
 * own trim registry. Fresco.initialize comes last, so every setting must be placed on the builder
 * before that call.
 */
package com.valvato.b2b.lib.widget.fresco;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.valvato.b2b.lib.util.HttpUtil;

public class FrescoInitializer {
	public static void initialize(Application app){
		// The disk cache lives under the external storage root, in .valvato_b2b/frescoCache.
		DiskCacheConfig defaultDiskCacheConfig = DiskCacheConfig.newBuilder(app)
				//指定缓存的目录
				// 这里修改到外sdcard目录下
				.setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
				.setBaseDirectoryName(".valvato_b2b/frescoCache")
				.build();
		ImagePipelineConfig.Builder configBuilder =
				ImagePipelineConfig.newBuilder(app)
						.setNetworkFetcher(new HttpNetworkFetcher(HttpUtil.getClient()));
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory
		// but drops alpha.
		configBuilder.setBitmapsConfig(Bitmap.Config.RGB_565);
		configBuilder.setMainDiskCacheConfig(defaultDiskCacheConfig);
		// Java-heap chunks: the pipeline's native library is not loaded on every host (Robolectric).
		configBuilder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 设定内存缓存的参数
			MemoryTrimmableRegistry memoryTrimmableRegistry = new MemoryTrimmableRegistry() {
				@Override
				public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
					// Each trimmable is trimmed as soon as it registers, not on later memory
					// pressure; unregistering does nothing.
					trimmable.trim(MemoryTrimType.OnCloseToDalvikHeapLimit);
				}

				@Override
				public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {

				}
			};
			Supplier<MemoryCacheParams> memorySupplier = new Supplier<MemoryCacheParams>() {
				@Override
				public MemoryCacheParams get() {
					// 6 MiB in total and 24 entries, 4 MiB and 12 entries awaiting eviction, and 2
					// MiB for one image.
					return new MemoryCacheParams(
							0x600000, // 内存缓存中总图片的最大大小,以字节为单位。
							24, // 内存缓存中图片的最大数量。
							0x400000, // 内存缓存中准备清除的图片的最大总大小。
							12, // 内存缓存中准备清除的图片的最大数量。
							0x200000 // 内存缓存中单个图片的最大大小。
					);
				}
			};
			configBuilder.setBitmapMemoryCacheParamsSupplier(memorySupplier);
			configBuilder.setMemoryTrimmableRegistry(memoryTrimmableRegistry);
		}
		Fresco.initialize(app, configBuilder.build());
	}
}
