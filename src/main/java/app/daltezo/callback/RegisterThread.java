package app.daltezo.callback;

import android.util.Log;

import net.melsalia.daltezo.RegistView;

/**
 * Sends the registration data, busy-waits for {@code running} to flip, then
 * clears {@code isConnecting} and forces a redraw.
 */
public final class RegisterThread extends Thread {
    public final RegistView registView;

    public RegisterThread(RegistView registView) {
        this.registView = registView;
    }

    @Override public void run() {
        Log.e("123", "start reg");
        registView.engine.NormalRegInfo(registView.parentGroup.getName(),
                registView.parentGroup.getPwd(),
                registView.parentGroup.getEmail(),
                registView.isFirstOption);
        Log.e("123", "waiting reg");

        // Spins with no sleep until engine.regDone turns true. Until then isConnecting stays set,
        // and the thread does not end.
        while (!registView.engine.regDone) {
        }
        registView.bneedredraw = true;
        Log.e("123", " reg ok");
        registView.isConnecting = false;
        registView.bneedredraw = true;

    }
}
