package com.google.android.gms.internal.measurement;

import java.util.List;

public final class z1 extends Z2<z1, z1.a> implements D3 {
    private static volatile H3<z1> zzd;
    private static final z1 zzc = new z1();
    private int zze;
    private int zzi;
    private i3<A1> zzf = (i3<A1>) (i3) K3.P;
    private String zzg = "";
    private String zzh = "";

    static {
        Z2.p(z1.class, zzc);
    }

    public static z1.a A() {
        return (z1.a) zzc.r();
    }

    public static z1 B() {
        return zzc;
    }

    public static void y(z1 itemBatch, A1 batchItem) {
        itemBatch.getClass();
        i3<A1> items = itemBatch.zzf;
        if (!items.j()) {
            itemBatch.zzf = Z2.l(items);
        }
        itemBatch.zzf.add(batchItem);
    }

    public static void z(z1 itemBatch, String str) {
        itemBatch.getClass();
        str.getClass();
        itemBatch.zze |= 2;
        itemBatch.zzh = str;
    }

    public final String C() {
        return zzh;
    }

    public final List<A1> D() {
        return zzf;
    }

    public final boolean E() {
        return (zze & 2) != 0;
    }

    @Override
    public final Object n(int i) {
        switch (F1.a[i - 1]) {
            case 1:
                return new z1();
            case 2:
                return new z1.a();
            case 3:
                {
                    Object[] objArr = {"", "", A1.class, "", "", "", H1.a};
                    z1 defaultInstance = z1.zzc;
                    return new M3(defaultInstance,
                            "",
                            objArr);
                }
            case 4:
                return z1.zzc;
            case 5:
                {
                    H3 parser = z1.zzd;
                    if (parser == null) {
                        synchronized (z1.class) {
                            parser = z1.zzd;
                            if (parser == null) {
                                parser = new Z2.a<>();
                                z1.zzd = parser;
                            }
                        }
                    }
                    return parser;
                }
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final int w() {
        return zzf.size();
    }

    public final A1 x() {
        return zzf.get(0);
    }

    public static final class a extends Z2.b<z1, z1.a> implements D3 {
        public a() {
            super(z1.B());
        }
    }
}
