/*
 * Loads three bundled fonts from the app's assets on first request and caches each Typeface in the
 * single shared instance, so later calls reuse the same object. getFontByName maps an exact asset
 * file name to one of these getters and returns the platform's normal default typeface for
 * anything else.
 */
package com.zallevia.goldentime;

import android.graphics.Typeface;
import android.text.TextUtils;

/**
 * 字体管理器，统一管理项目中使用的各种字体
 */
public class FontManager {
    /**
     * Each field stays null until its getter first runs; from then on the cached Typeface is
     * returned.
     */
    private Typeface impactFont;
    private Typeface markerFont;
    private Typeface akrobatFont;
    
    private FontManager() {
        // 私有构造函数，防止外部直接实例化
    }
    
    /**
     * 获取FontManager单例实例
     */
    public static FontManager getInstance() {
        return holder.INSTANCE;
    }
    
    /**
     * 获取Akrobat字体
     */
    public Typeface getAkrobatFont() {
        // A missing asset makes createFromAsset throw and leaves the field null, so the next call
        // tries to load it again.
        if (akrobatFont == null) {
            akrobatFont = Typeface.createFromAsset(
                AppContext.getApplication().getAssets(), "fonts/Akrobat-Bold.otf");
        }
        return akrobatFont;
    }
    
    /**
     * 获取Impact字体
     */
    public Typeface getImpactFont() {
        if (impactFont == null) {
            impactFont = Typeface.createFromAsset(
                AppContext.getApplication().getAssets(), "fonts/impact.ttf");
        }
        return impactFont;
    }
    
    /**
     * 获取MarkerFelt字体
     */
    public Typeface getMarkerFont() {
        if (markerFont == null) {
            markerFont = Typeface.createFromAsset(
                AppContext.getApplication().getAssets(), "fonts/MarkerFelt.ttf");
        }
        return markerFont;
    }
    
    /**
     * 根据字体名称获取对应字体
     * @param fontName 字体名称，如"impact.ttf"
     * @return 对应的Typeface，如果找不到则返回默认字体
     */
    public Typeface getFontByName(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return Typeface.defaultFromStyle(Typeface.NORMAL);
        }
        
        // Matching is exact and case-sensitive, and the name excludes the "fonts/" folder.
        // "Impact.ttf" and "fonts/impact.ttf" both get the default typeface.
        switch (fontName) {
            case "impact.ttf":
                return getImpactFont();
            case "MarkerFelt.ttf":
                return getMarkerFont();
            case "Akrobat-Bold.otf":
                return getAkrobatFont();
            default:
                return Typeface.defaultFromStyle(Typeface.NORMAL);
        }
    }
    
    /**
     * 使用静态内部类实现单例，保证线程安全和延迟加载
     */
    static class holder {
        private static final FontManager INSTANCE = new FontManager();
    }
}
