/*
 * Requests ads once for several sources, then hands each returned item to a per-type loader. e()
 * checks that the config map has a usable entry for type a, merges extra parameters from the gated
 * types, starts the request through a(5, ...), schedules the shared timer t and reports the
 * request. When the item list comes back in a(List), each item's type and index are registered
 * with t and the item is fed to a loader built by b(int). t then reports back through
 * a(int,String), a(k_2) and a(Integer). Failures reach the listener's onNoAD.
 */
package com.vivo.mobilead.m;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.ad.model.y;
import com.vivo.mobilead.o.an;
import com.vivo.mobilead.o.aq;
import com.vivo.mobilead.o.as;
import com.vivo.mobilead.o.at;
import com.vivo.mobilead.o.ax;
import com.vivo.mobilead.o.ba;
import com.vivo.mobilead.o.bb;

import java.util.HashMap;
import java.util.List;

public class o extends com.vivo.ad.b_2 implements com.vivo.mobilead.unified.base.e_2 {
    /**
     * Log tag used in a(o).
     */
    private static final String l = "m";
    private final com.vivo.ad.h.a_2 o_3;
    private HashMap<Integer, y> r;
    private com.vivo.mobilead.unified.base.d_2 t;
    private final Activity m;
    private final a_2 n_3;
    /**
     * Loaders keyed by ad type, filled in a(List) and cleared in e() and a(Integer).
     */
    private HashMap<Integer, c_2> s = new HashMap<>(3);
    private final String p;
    /**
     * Starts from ax.b(), is replaced by each non-empty info.g in a(k_2), and is passed to the
     * loader picked in a(Integer).
     */
    private String q_3;
    /**
     * Per-type values from q.a(), looked up in a(Integer) for as.a.
     */
    private final HashMap<Integer, String> u;

    public o(Activity activity, a_2 config, com.vivo.ad.h.a_2 listener) {
        super(activity, config);
        this.m = activity;
        this.n_3 = config;
        this.o_3 = listener;
        this.p = ax.c();
        this.q_3 = ax.b();
        this.r = com.vivo.mobilead.o.q.a(this.c);
        // t shares the config map, p and c, and is the callback given to every loader in a(List).
        this.t = new com.vivo.mobilead.unified.base.d_2(this.r, this.p, this.c);
        this.u = com.vivo.mobilead.o.q.a();
    }

    /**
     * Builds the loader for one ad type. Type a always yields a d_2 configured from n_3. The other
     * three types need their m_2 gate and a config entry, whose c goes to the builder together
     * with k. Any other type, a failed gate or a missing entry gives null, which a(List) skips.
     */
    private m_2 b(int adType) {
        if (adType == com.vivo.mobilead.h.c_2.a_2.a.intValue()) {
            a_2 adRequestConfig = new a_2.a_3(this.c).c(this.n_3.f()).d(this.n_3.g()).a(this.n_3.h()).c(this.n_3.a()).b();
            return new d_2(this.m, adRequestConfig, this.o_3);
        } else if (adType == com.vivo.mobilead.h.c_2.a_2.b.intValue()) {
            if (com.vivo.mobilead.o.m_2.j()) {
                y adConfig = this.r.get(com.vivo.mobilead.h.c_2.a_2.b);
                if (adConfig != null) {
                    return new k_2(this.m, new a_2.a_3(adConfig.c).c(this.k).b(), this.o_3);
                }
            }
        } else if (adType == com.vivo.mobilead.h.c_2.a_2.c.intValue()) {
            if (com.vivo.mobilead.o.m_2.p()) {
                y adConfig = this.r.get(com.vivo.mobilead.h.c_2.a_2.c);
                if (adConfig != null) {
                    return new e_2(this.m, new a_2.a_3(adConfig.c).c(this.k).b(), this.o_3);
                }
            }
        } else if (adType == com.vivo.mobilead.h.c_2.a_2.d.intValue() && com.vivo.mobilead.o.m_2.u()) {
            y adConfig = this.r.get(com.vivo.mobilead.h.c_2.a_2.d);
            if (adConfig != null) {
                return new com.vivo.mobilead.m.h_2(this.m, new a_2.a_3(adConfig.c).c(this.k).b(), this.o_3);
            }
        }
        return null;
    }

    public void e() {
        // The check and the request run as a task passed to c_2.a rather than inline.
        com.vivo.mobilead.o.f.c_2.a(new com.vivo.mobilead.o.f.b_2() {
            @Override
            public void a() {
                o.this.s.clear();
                if (o.this.r == null || o.this.r.isEmpty()) {
                    o.this.a(40212, "广告配置未获取，请杀掉进程重新进应用尝试");
                } else {
                    y adConfig = (y) o.this.r.get(com.vivo.mobilead.h.c_2.a_2.a);
                    // Type a is required: without its config, or with an empty c, nothing is
                    // requested.
                    if (adConfig == null || TextUtils.isEmpty(adConfig.c)) {
                        o.this.a(40212, "广告配置未获取，请杀掉进程重新进应用尝试");
                    } else {
                        HashMap adConfigs = new HashMap<>();
                        StringBuilder adTypes = new StringBuilder();
                        // adTypes always starts with type a's code. Each gated type that qualifies
                        // appends a comma and its own code, so with only type c added the string
                        // reads as a's code, a comma, then c's code.
                        adTypes.append(com.vivo.mobilead.h.c_2.a_2.a);
                        y secondConfig = (y) o.this.r.get(com.vivo.mobilead.h.c_2.a_2.b);
                        if (com.vivo.mobilead.o.m_2.j() && secondConfig != null) {
                            // Each gated type adds parameters parsed from its config c; since
                            // putAll is used, a later map overwrites equal keys.
                            adConfigs.putAll(aq.a(secondConfig.c, 5));
                            adTypes.append(",");
                            adTypes.append(com.vivo.mobilead.h.c_2.a_2.b);
                        }
                        y thirdConfig = (y) o.this.r.get(com.vivo.mobilead.h.c_2.a_2.c);
                        if (com.vivo.mobilead.o.m_2.p() && thirdConfig != null) {
                            adConfigs.putAll(an.a(thirdConfig.c));
                            adTypes.append(",");
                            adTypes.append(com.vivo.mobilead.h.c_2.a_2.c);
                        }
                        y fourthConfig = (y) o.this.r.get(com.vivo.mobilead.h.c_2.a_2.d);
                        if (com.vivo.mobilead.o.m_2.u() && fourthConfig != null) {
                            adConfigs.putAll(at.a(fourthConfig.c));
                            adTypes.append(",");
                            adTypes.append(com.vivo.mobilead.h.c_2.a_2.d);
                        }
                        // Starts the request with 5 and the merged map; t is scheduled right after
                        // with delay q.a(5).
                        o.this.a(5, adConfigs);
                        com.vivo.mobilead.o.g_2.a(o.this.t, com.vivo.mobilead.o.q.a(5).longValue());
                        String adType = adTypes.toString();
                        // Math.max reports a k of 0 as 1.
                        com.vivo.mobilead.o.y.a("4", adType, o.this.p, o.this.c, Math.max(1, o.this.k), true);
                    }
                }
            }
        });
    }

    @Override
    protected void a(List<com.vivo.ad.model.b_2> list) {
        // A null or empty result ends with 40218 through a(o), which also notifies the listener.
        if (list == null || list.size() == 0) {
            a(new com.vivo.ad.model.o(40218, "没有广告，建议过一会儿重试", null, null));
            return;
        }
        a(list, true);
        // t gets this as its callback and the item count before any loader is started and can
        // report.
        this.t.a(this);
        this.t.a(list.size());
        for (int i = 0; i < list.size(); i++) {
            com.vivo.ad.model.b_2 adItemData = list.get(i);
            int adType = com.vivo.mobilead.o.n.f(adItemData);
            m_2 loader = b(adType);
            if (loader != null) {
                // t learns which list index belongs to each type. s keeps one loader per type, so
                // a later item of the same type replaces the earlier loader in s.
                this.t.a(adType, i);
                this.s.put(adType, loader);
                loader.a(this.t);
                loader.c(this.n_3.b());
                loader.a(this.p);
                // All settings are applied before a(adItemData) starts the loader.
                loader.a(adItemData);
            }
        }
        // No item produced a loader, because of an unknown type, a failed gate or a missing
        // config. a(int,String) then only notifies the listener, unlike a(o), which also reports.
        if (this.s.size() == 0) {
            a(40218, "没有广告，建议过一会儿重试");
        }
    }

    @Override
    protected void a(final com.vivo.ad.model.o error) {
        ba.b(l, "fetchADFailure");
        // The failure is reported first; the listener call is then posted as a task through bb.
        a(error, 1, 2, true);
        bb.a().a(new com.vivo.mobilead.o.f.b_2() {
            @Override
            public void a() {
                if (o.this.o_3 != null) {
                    o.this.o_3.onNoAD(error);
                }
            }
        });
    }

    @Override
    protected String d() {
        // The same "4" that e() and a(k_2) pass to y.a.
        return "4";
    }

    @Override
    protected int b() {
        return 2;
    }

    @Override
    public void a(int i, String str) {
        // Unlike a(o), nothing is reported here; only the listener hears the error.
        com.vivo.ad.h.a_2 listener = this.o_3;
        if (listener != null) {
            listener.onNoAD(new com.vivo.ad.model.o(i, str, null, null));
        }
    }

    @Override
    public void a(Integer num) {
        as.a(this.u.get(num));
        // The chosen type's loader gets q_3 and the current time and is called with a null list;
        // clearing s means no other loader is picked later.
        c_2 loader = this.s.get(num);
        if (loader != null) {
            loader.b(this.q_3);
            loader.a(System.currentTimeMillis());
            loader.a((List) null);
        }
        this.s.clear();
    }

    @Override
    public void a(com.vivo.mobilead.model.k_2 info) {
        if (!TextUtils.isEmpty(info.g)) {
            // Empty values keep the previous q_3.
            this.q_3 = info.g;
        }
        com.vivo.mobilead.o.y.a("4", info.b, String.valueOf(info.d), info.e, info.f, info.g, info.h, info.i, info.c, info.j, this.k, true);
    }
}
