/*
 * An Activity that reads the "keyMap" extra, picks one of two fixed coordinates and centres the
 * layout's map fragment on it at zoom 17 with a custom marker. initilizeMap runs in onCreate and
 * again in onResume, but it builds only while map is null. So the camera move and marker happen
 * once per instance, and a failed attempt is retried on resume.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class mapFragment extends Activity {

    private GoogleMap map;
    private LatLng frag_map;
    private String mapKey;
    private LatLng infolev;

    /**
     * Sets the camera target and marker position that initilizeMap reads, so it must run before
     * initilizeMap.
     */
    public void setFragMap(LatLng fragMap) {
        this.frag_map = fragMap;
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_localizacao_map);

         // The extra must be supplied: when it is absent mapKey is null and equals throws outside
         // the try below.
         mapKey = getIntent().getStringExtra("keyMap");

        // "mapaSP" selects the first coordinate pair; any other value selects the second.
        if(mapKey.equals("mapaSP")){
            infolev = new LatLng(-23.5164526, -46.6885649);
        }else{
            infolev = new LatLng(-22.9111682, -43.1722593);
        }
        setFragMap(infolev);
           try {

            // Loading map
            initilizeMap();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * function to load map. If map is not created it will create it for you
     */
    private void initilizeMap() {
        if (map == null) {
            // getMap can return null; both outcomes are handled below.
            map = ((MapFragment) getFragmentManager().findFragmentById(
                    R.id.map)).getMap();

            // check if map is created successfully or not
            if (map != null) {

                map.setMyLocationEnabled(true);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(frag_map, 17));
                map.addMarker(new MarkerOptions().title("Vendor")
                        .snippet("Empresa Vendor").position(frag_map).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_48)));
            }

            // map stays null after a failure, so the next onResume tries to build it again.
            if (map == null) {
                Toast.makeText(getApplicationContext(),
                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    protected void onResume() {
        super.onResume();
        initilizeMap();
    }
}
