package info.androidhive.slidingmenu.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that keep the Bluetooth permission set, chosen by SDK level, the same across
 * checking, requesting and listing.
 */
public class BluetoothPermissionHelper {
    /**
     * The activity's onRequestPermissionsResult must compare against this value to recognise the
     * reply to requestBluetoothPermissions.
     */
    public static final int BLUETOOTH_PERMISSION_REQUEST_CODE = 100;
    
    /**
     * Verifica se todas as permissões necessárias para Bluetooth estão concedidas
     * @param activity A atividade atual
     * @return true se todas as permissões estão concedidas, false caso contrário
     */
    public static boolean hasBluetoothPermissions(Activity activity) {
        // Both permissions of the pair for this SDK level must be granted; if either one is
        // missing the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+ precisa das novas permissões
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                   ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        } else {
            // Android antigo usa as permissões antigas
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
                   ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED;
        }
    }
    
    /**
     * Solicita as permissões de Bluetooth
     * @param activity A atividade atual
     */
    public static void requestBluetoothPermissions(Activity activity) {
        // Only permissions not yet granted are collected, so the system dialog never asks again
        // for one already held.
        List<String> permissionsToRequest = new ArrayList<>();
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+ precisa das novas permissões
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.BLUETOOTH_SCAN);
            }
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
        } else {
            // Android antigo usa as permissões antigas
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.BLUETOOTH);
            }
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.BLUETOOTH_ADMIN);
            }
        }
        
        // Solicita permissões se houver alguma não concedida
        if (!permissionsToRequest.isEmpty()) {
            // When everything is already granted no request is made, so no permission result
            // callback arrives.
            ActivityCompat.requestPermissions(
                activity,
                permissionsToRequest.toArray(new String[0]),
                BLUETOOTH_PERMISSION_REQUEST_CODE
            );
        }
    }
    
    /**
     * Obtém a lista de permissões necessárias para Bluetooth
     * @return Array com as permissões necessárias
     */
    public static String[] getRequiredBluetoothPermissions() {
        // Uses the same SDK split as hasBluetoothPermissions. A new array is built on each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            };
        } else {
            return new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
            };
        }
    }
}
