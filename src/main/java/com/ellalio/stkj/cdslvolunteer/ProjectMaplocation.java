/*
 * Lets the user pick where a project takes place on a Baidu map and returns the point, its address
 * and its district to the calling screen. The first location fix centers the map at zoom 15 and
 * drops a draggable marker; a tap on the map clears it and drops a new marker; a drag ends with
 * the marker at a new position. Each of these three paths writes Mappoint at once and starts a
 * reverse geocode that later fills address and district, so these shared fields follow the most
 * recent pick. The back button sets result code 2, packs those three strings as extras and closes
 * the screen.
 */
package com.ellalio.stkj.cdslvolunteer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class ProjectMaplocation extends AppCompatActivity {
    // 定位相关
    LocationClient mLocClient;
    /**
     * Created with the activity so it can be registered with the LocationClient in onCreate; as an
     * inner class it writes this activity's map and fields.
     */
    public MyLocationListenner myListener = new MyLocationListenner();


    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Cleared by the first fix that gets through, so later periodic fixes neither move the camera
     * nor add markers.
     */
    boolean isFirstLoc = true; // 是否首次定位
    BitmapDescriptor bitmap;
    /**
     * The three pick fields start empty and are returned as they are if the user leaves before any
     * pick or lookup.
     */
    private String address="";
    private String district="";
    /**
     * Held as latitude and longitude joined by a comma; for example 30.57 and 103.92 give
     * "30.57,103.92".
     */
    private String Mappoint="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_project_maplocation);
        // 地图初始化
        mMapView = (MapView)findViewById(R.id.projectlocation_mapView);
        mBaiduMap = mMapView.getMap();

        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for repeated fixes every 1000 ms, but only the first one is used, because of
        // isFirstLoc.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        // From here on fixes can arrive at any time; onDestroy stops them.
        mLocClient.start();
        //调用拖动监听接口 修改拖动后的监听结果
        mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener(){
            //按下事件，对应setOnMarkerDragListener
            public void onMarkerDragStart(Marker marker){}
            public void onMarkerDrag(Marker marker){}
            //放开事件，对应setOnMarkerDragListener
            public void onMarkerDragEnd(Marker marker){
                //获取经纬地址
                double latitude = marker.getPosition().latitude;
                double longitude = marker.getPosition().longitude;
                // The dragged marker's new point replaces Mappoint right away, before its lookup
                // answers.
                Mappoint=String.valueOf(latitude)+","+String.valueOf(longitude);

                //定义Maker坐标点
                LatLng point = new LatLng(latitude,longitude);
                //构建Geo搜索参数
                GeoCoder geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption op= new ReverseGeoCodeOption();
                op.location(point);
                geoCoder.reverseGeoCode(op);
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        //该点查不到地址时保留原有地址
                        if (result.getAddressDetail() == null) return;
                        //获取行政区县
                        district=result.getAddressDetail().district;
                        //获取地址详细信息
                        address=result.getAddress();

                        // Shown only when the lookup returned address details; otherwise the
                        // earlier address stays and nothing is shown.
                        Toast.makeText(ProjectMaplocation.this,"项目开展地址:"+result.getAddress(),Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {

                    }
                });
            }
        });

        //调用地图单击点事件，通过返回经纬度实现逆Geo获取指定的地址。
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            //单击地图的时候返回对应的经纬度
            public void onMapClick(LatLng point) {
                //获取经纬地址
                double latitude = point.latitude;
                double longitude = point.longitude;
                // Assigned to the field on each tap; the location listener builds its own local
                // descriptor instead.
                bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
                //清除原有的标注点
                mBaiduMap.clear();
                Mappoint=String.valueOf(latitude)+","+String.valueOf(longitude);
                //构建MarkerOptions用于地图上添加Marker
                MarkerOptions options = new MarkerOptions().position(point).icon(bitmap).draggable(true);
                mBaiduMap.addOverlay(options);
                //构建Geo搜索参数
                GeoCoder geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption op= new ReverseGeoCodeOption();
                op.location(point);
                geoCoder.reverseGeoCode(op);
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        //该点查不到地址时保留原有地址
                        if (result.getAddressDetail() == null) return;
                        //获取行政区县
                        district=result.getAddressDetail().district;
                        //获取地址详细信息
                        address=result.getAddress();

                        Toast.makeText(ProjectMaplocation.this,"项目开展地址:"+result.getAddress(),Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {

                    }
                });
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Taps on map points of interest get no handling here.
                return false;
            }
        });
        //返回地址
        Button backpus=(Button)findViewById(R.id.maplocation_backmain);
        backpus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 结果代码
                setResult(2, intent);
                Bundle bundle=new Bundle();
                // The pick is packed as extras paddress, pdistrict and pmappoint on the intent
                // given to setResult with code 2.
                bundle.putString("paddress",address);
                bundle.putString("pdistrict",district);
                bundle.putString("pmappoint",Mappoint);
                intent.putExtras(bundle);
                // Leaving before a lookup answers returns the new point together with the previous
                // address and district.
                ProjectMaplocation.this.finish();
            }
        });

    }



    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // The flag is cleared before any map work, so every later fix returns at this check.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                // Target and zoom 15 are applied together as one map status update.
                MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(15).build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory .newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mMapStatusUpdate);

                //定义Maker坐标点
                LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                //构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_gcoding);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).draggable(true);
                mBaiduMap.addOverlay(option);
                Mappoint=String.valueOf(location.getLatitude())+","+String.valueOf(location.getLongitude());
                //构建Geo搜索参数
                GeoCoder geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption op1= new ReverseGeoCodeOption();
                op1.location(ll);
                geoCoder.reverseGeoCode(op1);
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    // Unlike the tap and drag paths, this lookup fills the fields without showing
                    // a toast.
                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        //该点查不到地址时保留原有地址
                        if (result.getAddressDetail() == null) return;
                        //获取行政区县
                        district=result.getAddressDetail().district;
                        //获取地址详细信息
                        address=result.getAddress();

                    }

                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {

                    }
                });
            }
        }

        /**
         * Left empty, so point-of-interest fixes are ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    //管理地图生命周期
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume (), 实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first; the location client and the map view are released after it.
        super.onDestroy();
        //退出时停止定位
        mLocClient.stop();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView. onDestroy();
    }
}
