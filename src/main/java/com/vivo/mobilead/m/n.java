/*
 * Loads ads from several sources in parallel. a() reads the per-type config map and builds one
 * loader for each type that has a config entry and whose m_2 gate passes. It starts all of those
 * loaders with a shared aw timer, which is also posted as a delayed task. The timer calls back
 * through the three aw.a_2 methods: a(int,String) turns a failure into an error, a(k_2) keeps
 * info.g and reports the outcome, and a(Integer) hands the kept value to the chosen type's loader
 * and drops the rest.
 */
package com.vivo.mobilead.m;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.ad.model.y;
import com.vivo.mobilead.o.as;
import com.vivo.mobilead.o.aw;
import com.vivo.mobilead.o.bb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class n extends c_2 implements aw.a_2 {
    private HashMap<Integer, y> k;
    private aw<c_2> m;
    /**
     * Loaders keyed by ad type; refilled on each a() call and emptied once a type is picked in
     * a(Integer).
     */
    private HashMap<Integer, c_2> l = new HashMap<>(3);
    /**
     * Read once from i at construction and fed into the loader builders. Every loader gets n, but
     * only the d_2 loader also gets o, p and j.
     */
    private int n = i.f();
    private int o = i.g();
    private String j = i.a();
    private boolean p = i.h();

    public n(Activity activity, a_2 config, com.vivo.ad.h.a_2 listener) {
        super(activity, config, listener);
    }

    @Override
    public void a() {
        this.k = com.vivo.mobilead.o.q.a(i.b());
        this.l.clear();
        StringBuilder sb = new StringBuilder();
        HashMap<Integer, y> hashMap = this.k;
        if (hashMap == null || hashMap.isEmpty()) {
            a(40212, "广告配置未获取，请杀掉进程重新进应用尝试");
            return;
        }
        if (this.k.get(com.vivo.mobilead.h.c_2.a_2.a) != null) {
            // Type a needs no m_2 gate, only a config entry.
            d_2 loader = new d_2(this.a, new a_2.a_3(this.k.get(com.vivo.mobilead.h.c_2.a_2.a).c).c(this.n).d(this.o).a(this.p).c(this.j).b(), this.h);
            this.l.put(com.vivo.mobilead.h.c_2.a_2.a, loader);
            sb.append(com.vivo.mobilead.h.c_2.a_2.a);
            sb.append(",");
        }
        if (com.vivo.mobilead.o.m_2.j() && this.k.get(com.vivo.mobilead.h.c_2.a_2.b) != null) {
            k_2 loader = new k_2(this.a, new a_2.a_3(this.k.get(com.vivo.mobilead.h.c_2.a_2.b).c).c(this.n).b(), this.h);
            this.l.put(com.vivo.mobilead.h.c_2.a_2.b, loader);
            sb.append(com.vivo.mobilead.h.c_2.a_2.b);
            sb.append(",");
        }
        if (com.vivo.mobilead.o.m_2.p() && this.k.get(com.vivo.mobilead.h.c_2.a_2.c) != null) {
            e_2 loader = new e_2(this.a, new a_2.a_3(this.k.get(com.vivo.mobilead.h.c_2.a_2.c).c).c(this.n).b(), this.h);
            this.l.put(com.vivo.mobilead.h.c_2.a_2.c, loader);
            sb.append(com.vivo.mobilead.h.c_2.a_2.c);
            sb.append(",");
        }
        if (com.vivo.mobilead.o.m_2.u() && this.k.get(com.vivo.mobilead.h.c_2.a_2.d) != null) {
            h_2 loader = new h_2(this.a, new a_2.a_3(this.k.get(com.vivo.mobilead.h.c_2.a_2.d).c).c(this.n).b(), this.h);
            this.l.put(com.vivo.mobilead.h.c_2.a_2.d, loader);
            sb.append(com.vivo.mobilead.h.c_2.a_2.d);
            sb.append(",");
        }
        // The map can still be empty here if no type passed both its gate and its config check.
        if (this.l.size() > 0) {
            aw<c_2> timer = new aw<>(this.k, this.l, this.e, i.b());
            this.m = timer;
            timer.a(this);
            // The timer is told how many loaders were started.
            this.m.a(this.l.size());
            // The timer is scheduled with delay q.a(5) before any loader starts.
            bb.a().b().postDelayed(this.m, com.vivo.mobilead.o.q.a(5).longValue());
            for (Map.Entry<Integer, c_2> entry : this.l.entrySet()) {
                com.vivo.mobilead.b_2 value = entry.getValue();
                if (value != null) {
                    // Each loader gets the timer as callback, this.e and i.b() before a() starts
                    // it, so its result reaches the timer.
                    value.a(this.m);
                    value.a(this.e);
                    value.c(i.b());
                    entry.getValue().a();
                }
            }
            // Cuts the trailing comma; sb is nonempty here because l.size() > 0. For example, with
            // d_2 and e_2 added, sb holds two type codes each followed by a comma, and only the
            // last comma is removed. Math.max reports n = 0 as 1.
            com.vivo.mobilead.o.y.a("4", sb.substring(0, sb.length() - 1), this.e, i.b(), Math.max(1, this.n), false);
            return;
        }
        a(40212, "广告配置未获取，请杀掉进程重新进应用尝试");
    }

    @Override // com.vivo.mobilead.o.aw.a_2
    public void a(int i, String str) {
        a(new com.vivo.ad.model.o(i, str, null, null));
    }

    @Override // com.vivo.mobilead.o.aw.a_2
    public void a(Integer num) {
        // The entry of g for the chosen type goes to as.a first.
        as.a(this.g.get(num.intValue()));
        c_2 loader = this.l.get(num);
        if (loader != null) {
            // d holds the last non-empty info.g seen in a(k_2), or its starting value.
            loader.b(this.d);
            loader.a((List) null);
        }
        // After clearing, a later call finds no loader and only does the as.a step.
        this.l.clear();
    }

    @Override // com.vivo.mobilead.o.aw.a_2
    public void a(com.vivo.mobilead.model.k_2 info) {
        if (!TextUtils.isEmpty(info.g)) {
            // Empty values leave d unchanged.
            this.d = info.g;
        }
        com.vivo.mobilead.o.y.a("4", info.b, String.valueOf(info.d), info.e, info.f, info.g, info.h, info.i, info.c, info.j, this.n, false);
    }
}
