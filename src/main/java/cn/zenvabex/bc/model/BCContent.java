package cn.zenvabex.bc.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable ad creative; cwidth/cheight and vwidth/vheight default to 0 when the source omits
 * them.
 */
public class BCContent implements Serializable {

    // 标题
    public String title;

    // 标题颜色
    public String topColor;

    // 描述
    public String content;

    // 描述颜色
    public String bottomColor;

    // 点击行为
    public String pattern;

    // 落地页地址
    public String url;

    // 广告图文封面
    public String coverFile;

    // 广告视频路径
    public String videoUrl;

    // 单图
    public String fileName;
    // 第一张图
    public String fileName2;
    // 第二张图
    public String fileName3;

    public String popFile;

    // 原始素材尺寸宽
    public int cwidth;

    // 原始素材尺寸高
    public int cheight;

    // 主题色
    public String theme;

    public String popTheme;

    // 推荐列表
    public List<String> selected;
    // 非推荐列表
    public List<String> unselected;

    public long bgnHour;

    // 声音文件地址
    public String soundFile;

    // 视频尺寸宽
    public int vwidth;
    // 视频尺寸高
    public int vheight;

}
