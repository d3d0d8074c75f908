package com.google.android.gms.internal.measurement;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;

public final class y3 implements w3 {
    public final x3 a(Object obj, Object obj2) {
        x3 map = (x3) obj;
        AbstractMap other = (x3) obj2;
        if (!other.isEmpty()) {
            if (!map.M) {
                if (map.isEmpty()) {
                    map = new x3<>();
                } else {
                    map = new x3<>(map);
                    map.M = true;
                }
            }
            map.b();
            if (!other.isEmpty()) {
                map.putAll(other);
            }
        }
        return map;
    }

    public final void b(Object obj) {
        v3 metadata = (v3) obj;
        throw new NoSuchMethodError();
    }

    public final void c(Object obj, Object obj2) {
        x3 map = (x3) obj;
        v3 metadata = (v3) obj2;
        if (map.isEmpty()) {
            return;
        }
        Iterator it = map.entrySet().iterator();
        if (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            entry.getKey();
            entry.getValue();
            throw new NoSuchMethodError();
        }
    }

    public final x3 d() {
        AbstractMap empty = x3.N;
        x3 map;
        if (empty.isEmpty()) {
            map = new x3<>();
        } else {
            map = new x3<>(empty);
            map.M = true;
        }
        return map;
    }

    public final Object e(Object obj) {
        ((x3) obj).M = false;
        return obj;
    }

    public final x3 f(Object obj) {
        return (x3) obj;
    }

    public final boolean g(Object obj) {
        return !((x3) obj).M;
    }
}
