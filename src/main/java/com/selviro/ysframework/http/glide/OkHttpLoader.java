/*
 * Plugs an OkHttp Call.Factory into Glide so that GlideUrl models are loaded as InputStreams.
 * Factory keeps the Call.Factory and hands it to each loader it builds. Each loader then pairs
 * every requested URL with a fetcher that uses the same Call.Factory.
 */
package com.selviro.ysframework.http.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

/**
 *    desc   : 使用 OKHttp 作为 Glide 加载器
 */
@SuppressWarnings("deprecation")
public final class OkHttpLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory mFactory;

    private OkHttpLoader(Call.Factory factory) {
        mFactory = factory;
    }

    @Override
    public boolean handles(GlideUrl url) {
        // Accepts every GlideUrl, so this loader never declines a model it is registered for.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The URL serves as the cache key. Width, height and options are not used.
        return new LoadData<>(model, new OkHttpFetcher(mFactory, model));
    }

    /**
     * {@link ModelLoaderFactory}
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private final Call.Factory mFactory;

        Factory(Call.Factory factory) {
            mFactory = factory;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpLoader(mFactory);
        }

        @Override
        public void teardown() {
            // Do nothing
        }
    }
}
