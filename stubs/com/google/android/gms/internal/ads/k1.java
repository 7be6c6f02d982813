// Stand-in for the Google Mobile Ads class k1 (remote ad image), written for this project.
package com.google.android.gms.internal.ads;

import android.net.Uri;
import android.os.RemoteException;

public interface k1 {
    b.b.b.a.a.a_2 H1() throws RemoteException;

    Uri o() throws RemoteException;

    double getScale() throws RemoteException;

    int getWidth() throws RemoteException;

    int getHeight() throws RemoteException;
}
