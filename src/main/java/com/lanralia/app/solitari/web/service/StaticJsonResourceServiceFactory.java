/*
 * Process-wide registry that lazily creates one StaticJsonResourceService for each of four JSON
 * files, binding each to its file name and target class. Each accessor is synchronized on the
 * single instance, so concurrent first calls still build only one service. The Context passed on
 * the first call for a resource is the one kept, and later calls ignore their argument.
 */
package com.lanralia.app.solitari.web.service;

import android.content.Context;

import com.lanralia.app.solitari.web.vo.LagModels.LagModelVO;
import com.lanralia.app.solitari.web.vo.Refunded.RefundedVO;
import com.lanralia.app.solitari.web.vo.StringListVO;
import com.lanralia.app.solitari.web.vo.VideoUrlsVO;

public class StaticJsonResourceServiceFactory {

	/**
	 * These names are relative paths under the app files directory for the cache, and under the
	 * fallback-resources assets directory for the bundled copy.
	 */
	private static final String LAG_MODELS_FILENAME = "lagmodels.json";
	private static final String REFUNDED_FILENAME = "refunded.json";
	private static final String MOST_POPULAR_FILENAME = "most-popular-yesterday.json";
	private static final String VIDEO_URLS_FILENAME = "videoUrls.json";

	/**
	 * Created eagerly and never replaced; getInstance just returns it.
	 */
	private static final StaticJsonResourceServiceFactory instance = new StaticJsonResourceServiceFactory();

	private StaticJsonResourceService<LagModelVO> lagModels;
	private StaticJsonResourceService<RefundedVO> refunded;
	private StaticJsonResourceService<StringListVO> mostPopular;
	private StaticJsonResourceService<VideoUrlsVO> videoUrls;

	private StaticJsonResourceServiceFactory() { }

	synchronized public StaticJsonResourceService<LagModelVO> lagModels(Context context) {

		if (lagModels == null) {
			lagModels = new StaticJsonResourceService<>(context, LAG_MODELS_FILENAME, LagModelVO.class);
		}

		return lagModels;
	}

	synchronized public StaticJsonResourceService<RefundedVO> refunded(Context context) {

		if (refunded == null) {
			refunded = new StaticJsonResourceService<>(context, REFUNDED_FILENAME, RefundedVO.class);
		}

		return refunded;
	}

	synchronized public StaticJsonResourceService<StringListVO> mostPopular(Context context) {

		if (mostPopular == null) {
			mostPopular = new StaticJsonResourceService<>(context, MOST_POPULAR_FILENAME, StringListVO.class);
		}

		return mostPopular;
	}

	synchronized public StaticJsonResourceService<VideoUrlsVO> videoUrls(Context context) {

		if (videoUrls == null) {
			videoUrls = new StaticJsonResourceService<>(context, VIDEO_URLS_FILENAME, VideoUrlsVO.class);
		}

		return videoUrls;
	}

	public static StaticJsonResourceServiceFactory getInstance() {
		return instance;
	}
}
