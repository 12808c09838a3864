/*
 * Screen for choosing a VPN location from a list or from map markers. On phones, a ViewPager with
 * a snapping seek bar holds a list page and a map page, both built lazily by MapPagerAdapter; on
 * tablets both sit in one layout. The list starts with a synthetic nearest entry at index 0,
 * followed by the stored clusters, and every row and marker maps back to an index in that list.
 * Picking an entry goes to onClusterSelected, which either connects at once or shows
 * ConfirmLocationDialog. That dialog calls selectCluster back, which stores the choice and
 * refreshes the list, the current location text and the markers.
 */
package app.ui2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.iolo.vpn.R;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.app.WaitingForNetworkVpnForegroundService;
import com.jalmelor.core.bean.Cluster;
import com.jalmelor.core.bean.Coordinates;
import com.jalmelor.core.bean.Server;
import com.jalmelor.services.app.DebugFlags;
import com.jalmelor.services.utilities.ScreenUtils;
import com.jalmelor.services.utilities.VPNServersStorageHelper;
import com.jalmelor.snappingseekbar.library.views.SnappingSeekBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.vpn.VpnState;
import app.vpn.VpnStatus;
import app.vpn.control.VpnServiceLauncher;
import fonts.Typefaces;
import logging.Logger;
import service.settings.ServicePreferences;

public class SelectServerFragment extends Fragment implements OnMapReadyCallback, SnappingSeekBar.OnItemSelectionListener, ViewPager.OnPageChangeListener, GoogleMap.OnMarkerClickListener
{
	/**
	 * Only set in the phone layout; null on tablets.
	 */
	private ViewPager viewPager;
	/**
	 * Null until initMap runs, and null again after the phone map page is destroyed; every
	 * lifecycle forward checks it first.
	 */
	private MapView mapView;
	/**
	 * Set in onMapReady and null before that, which is why moveCamera, enableMyLocation and
	 * selectCluster check it.
	 */
	private GoogleMap googleMap;

	private ServerAdapter serverAdapter;

	private SnappingSeekBar seekBar;
	/**
	 * Index 0 is the nearest entry, which has only a description; real clusters start at 1, and
	 * marker tags and the adapter's row math rely on this.
	 */
	private List<Cluster> clusters;

	/**
	 * Stored server list passed to the random server choice; an empty array when nothing is
	 * stored.
	 */
	private JSONArray savedServersJson;

	/**
	 * The marker carries its cluster index in a MarkerTag, so onMarkerClick can route a tap back
	 * to onClusterSelected.
	 */
	private void addMarker(final IconGenerator iconGenerator, final LatLng position, final int index)
	{
		final MarkerOptions markerOptions = new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()))
				.position(position)
				.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());

		final Marker marker = googleMap.addMarker(markerOptions);
		final MarkerTag tag = new MarkerTag();
		tag.clusterIndex = index;
		marker.setTag(tag);
	}

	/**
	 * Stores the automatic choice first. It then starts the VPN only when
	 * ServicePreferences.isSupported() is false or VpnStatus has a state timestamp; otherwise only
	 * the selection is stored. If prepare returns an Intent, the consent screen opens with request
	 * code 0. If it returns null, a restart is scheduled immediately. If it throws, a message is
	 * shown.
	 */
	private void connectVpn()
	{
		selectCluster(0, true);

		if (!ServicePreferences.isSupported() || VpnStatus.hasStateTimestamp())
		{
			Intent intent = null;
			try
			{
				intent = VpnService.prepare(getActivity());
			} catch (final IllegalStateException e)
			{
				VpnServiceLauncher.NotSupportedDialogFragment.show(getActivity(), R.string.vpn_not_supported_during_lockdown);
				return;
			}
			if (intent != null)
			{
				// ask the user for VPN permission
				try
				{
					getActivity().startActivityForResult(intent, 0);
				} catch (final ActivityNotFoundException e)
				{
					VpnServiceLauncher.NotSupportedDialogFragment.show(getActivity(), R.string.vpn_not_supported);
				}
			}
			else
			{
				VpnState.getStarter().scheduleRestart(getActivity(), 0L);
				VPNServersStorageHelper.setIsReallyConnected(JalmeLorApplication.getInstance(), true);
				WaitingForNetworkVpnForegroundService.WaitingForNetworkLauncher.stopNotificationService(getActivity());
			}
		}
	}

	/**
	 * Draws one marker per location description. For each stored server, it finds the first real
	 * cluster that lists the server's name. It skips servers with no such cluster, with no
	 * coordinates, or whose description already has a marker. The label is that description, or
	 * the country if the description is empty. Servers in the stored selected cluster get the
	 * selected colour and a suffix, and the first of them recentres the camera. For example, two
	 * servers sharing a description give one marker, tagged with the first server's cluster index.
	 */
	private void populateMarkers()
	{
		boolean cameraMoved = false;
		final IconGenerator iconGenerator = new IconGenerator(getActivity());
		final List<Server> servers = VPNServersStorageHelper.getServersList(getActivity());
		final Cluster selectedCluster = VPNServersStorageHelper.getStoredSelectedCluster(getActivity());
		// Nothing is stored before the first init: then no marker is drawn as selected.
		final List<String> selectedServers = selectedCluster != null ? selectedCluster.getServers() : Collections.emptyList();
		final List<String> locationList = new ArrayList<>();
		for (int i = 0; i < servers.size(); i++)
		{
			final Server server = servers.get(i);

			int index = -1;
			// Starts at 1 to skip the nearest entry, which lists no servers.
			for (int j = 1; j < clusters.size(); j++)
			{
				final Cluster cluster = clusters.get(j);
				if (cluster.getServers().contains(server.getName()))
				{
					index = j;
					break;
				}
			}

			if (index == -1)
			{
				continue;
			}

			final Coordinates coordinates = server.getCoordinates();
			if (coordinates == null)
			{
				continue;
			}

			final String clusterDescription = VPNServersStorageHelper.getClusterForServerName(getActivity(), server.getName());

			// Keyed by description, so servers of different clusters that share a description
			// still share one marker.
			if (locationList.contains(clusterDescription))
			{
				continue;
			}

			locationList.add(clusterDescription);

			final String country = server.getCountry();

			final String markerLabel = TextUtils.isEmpty(clusterDescription) ? country : clusterDescription;
			final String latitudeString = coordinates.getLatitude();
			final String longitudeString = coordinates.getLongitude();
			// Empty coordinate strings can't be turned into a position, so such servers are logged
			// and get no marker.
			if (!TextUtils.isEmpty(latitudeString) && !TextUtils.isEmpty(longitudeString))
			{
				final double latitude = Double.parseDouble(latitudeString);
				final double longitude = Double.parseDouble(longitudeString);

				final LatLng position = new LatLng(latitude, longitude);
				final String finalLabel;
				if (selectedServers.contains(server.getName()))
				{
					iconGenerator.setColor(ContextCompat.getColor(getActivity(), R.color.select_server_map_selected_server_color));
					finalLabel = markerLabel + getString(R.string.select_server_selected_location);
					if (!cameraMoved)
					{
						//moving the camera to the selected server location
						moveCamera(position);
						cameraMoved = true;
					}
				}
				else
				{
					iconGenerator.setColor(ContextCompat.getColor(getActivity(), R.color.select_server_map_server_color));
					finalLabel = markerLabel;
				}
				final TextView infoWindow = new TextView(getActivity());
				infoWindow.setGravity(Gravity.CENTER);
				infoWindow.setText(finalLabel);
				infoWindow.setTextAppearance(R.style.Map_TextAppearance);

				// iconGenerator is reused across iterations, so its color and info view are set
				// again for every marker.
				iconGenerator.setContentView(infoWindow);

				addMarker(iconGenerator, position, index);
			}
			else
			{
				Logger.info("Can't parse coordinates for %s", markerLabel);
			}
		}
	}

	/**
	 * Among the last fixes of enabled providers, keeps the one with the smallest accuracy radius,
	 * so a 20 m fix beats a 100 m one. Returns null without coarse location permission or when no
	 * provider has a fix.
	 */
	private Location findLastLocation()
	{
		Location myLocation = null;
		final int hasLocationPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
		if (hasLocationPermission == PackageManager.PERMISSION_GRANTED)
		{
			final LocationManager locService = (LocationManager) getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			final List<String> matchingProviders = locService.getProviders(true);
			for (final String provider : matchingProviders)
			{
				final Location lastKnownLocation = locService.getLastKnownLocation(provider);
				if (lastKnownLocation != null)
				{
					if (myLocation == null || lastKnownLocation.getAccuracy() < myLocation.getAccuracy())
					{
						myLocation = lastKnownLocation;
					}
				}
			}
		}

		return myLocation;
	}

	private void hideNearestButton(final View rootView)
	{
		rootView.findViewById(R.id.select_server_nearest_button_layout).setVisibility(View.GONE);
	}

	private void bindSeekBar(final View view, final int seekBarId)
	{
		seekBar = view.findViewById(seekBarId);
		seekBar.setOnItemSelectionListener(this);
	}

	/**
	 * Stores the auto flag and the chosen cluster. Automatic always means clusters.get(1), the
	 * first real cluster; otherwise the index is used as given. It then marks the activity result
	 * OK, picks a random server of that cluster from the saved list, and refreshes the location
	 * text and the list rows. Once the map exists, it also redraws every marker. Needs
	 * setupListLayout to have run first, since it reads clusters and serverAdapter.
	 */
	public void selectCluster(int index, final boolean autoSelect)
	{
		VPNServersStorageHelper.storeAutoSelection(getActivity(), autoSelect);
		final Cluster cluster;
		if (autoSelect)
		{
			cluster = clusters.get(1);
		}
		else
		{
			cluster = clusters.get(index);
		}
		VPNServersStorageHelper.storeSelectedCluster(getActivity(), cluster);

		getActivity().setResult(Activity.RESULT_OK);
		try
		{
			// A running VPN is restarted with the new server by the caller's start path, once.
			VPNServersStorageHelper.chooseServerRandomlyFromCluster(getActivity(), savedServersJson, cluster);
		} catch (final JSONException e)
		{
			// The failure is logged only under the debug flag, and the stored selection is kept.
			if (DebugFlags.DEBUG_STATUS_RECONFIGURE_FRAGMENT)
			{
				Logger.error(e, "Can't store server");
			}
		}

		updateCurrentLocationText(getView());

		serverAdapter.notifyDataSetChanged();

		if (googleMap != null)
		{
			googleMap.clear();
			populateMarkers();
		}
	}

	/**
	 * Index 0 connects at once, with no dialog, when automatic selection is not yet stored. Every
	 * other case, including index 0 when automatic selection is already on, asks for confirmation
	 * first.
	 */
	private void onClusterSelected(final int index)
	{
		final Cluster cluster = clusters.get(index);

		Logger.info("Index: %s", index);
		final boolean isNearest = index == 0;

		if (isNearest && !VPNServersStorageHelper.getAutoSelection(getActivity()))
		{
			connectVpn();
		}
		else
		{
			// Confirming the nearest entry stores an automatic choice, any other a manual one.
			getParentFragmentManager().beginTransaction().add(ConfirmLocationDialog.newInstance(index, cluster.getDescription(), isNearest), "LocationConfirmationDialogFragment").commit();
		}
	}

	private void onNearestClicked(final View view)
	{
		connectVpn();
	}

	private void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		onClusterSelected(position);
	}

	/**
	 * Returns true so the map treats the my-location click as handled and skips its own centring.
	 */
	private boolean moveToLastLocation()
	{
		Location lastKnownLocation = findLastLocation();
		if (lastKnownLocation != null)
		{
			final LatLng latLng = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
			moveCamera(latLng);
		}
		return true;
	}

	/**
	 * Requests two animations, zoom 13 and then zoom 5 facing north; the one issued last decides
	 * where the camera ends. Does nothing before the map is ready.
	 */
	private void moveCamera(final LatLng latLng)
	{
		if (googleMap == null)
		{
			return;
		}

		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.0F));

		final CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(latLng)
				.zoom(5.0F)
				.bearing(0.0F)
				.build();

		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	/**
	 * getMapAsync calls onMapReady on this fragment once the map can be used.
	 */
	private void initMap(final Bundle savedInstanceState, final View rootView)
	{
		mapView = rootView.findViewById(R.id.select_server_map);
		mapView.onCreate(savedInstanceState);

		mapView.getMapAsync(this);
	}

	private void setupNearestButton(final View view)
	{
		final View nearestButton = view.findViewById(R.id.select_server_nearest_button);
		nearestButton.setOnClickListener((v) -> onNearestClicked(v));
	}

	/**
	 * Builds clusters, with the nearest entry first and then the stored clusters, plus the adapter
	 * over them. It must run before populateMarkers, selectCluster or the adapter read clusters.
	 * It runs from the tablet layout or from the phone list page, and rebuilds clusters each time.
	 */
	private void setupListLayout(final View rootView)
	{
		Typefaces.applyRegularFont(getActivity(), rootView.findViewById(R.id.select_server_current_location_title));
		Typefaces.applyRegularFont(getActivity(), rootView.findViewById(R.id.select_server_change_location_title));
		final TextView textView = rootView.findViewById(R.id.select_server_current_location_text);
		updateCurrentLocationText(rootView);
		Typefaces.applyBoldFont(getActivity(), textView);

		Typefaces.applyRegularFont(getActivity(), rootView.findViewById(R.id.select_server_change_location_title));

		savedServersJson = VPNServersStorageHelper.getStoredVPNList(getActivity());
		if (savedServersJson == null)
		{
			savedServersJson = new JSONArray();
		}

		clusters = new ArrayList<>();
		final Cluster cluster = new Cluster();
		cluster.setDescription(getString(R.string.select_server_nearest));
		clusters.add(cluster);
		clusters.addAll(VPNServersStorageHelper.getClustersList(getActivity()));

		serverAdapter = new ServerAdapter(getActivity());
		final ListView listView = rootView.findViewById(R.id.select_server_list);
		listView.setAdapter(serverAdapter);
		listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
	}

	/**
	 * Shows the nearest label while automatic selection is stored. Otherwise it shows the stored
	 * cluster's description, or empty text when no cluster is stored.
	 */
	private void updateCurrentLocationText(final View view)
	{
		final TextView textView = view.findViewById(R.id.select_server_current_location_text);
		if (VPNServersStorageHelper.getAutoSelection(getActivity()))
		{
			textView.setText(getString(R.string.select_server_nearest));
		}
		else
		{
			final Cluster cluster = VPNServersStorageHelper.getStoredSelectedCluster(getActivity());
			if (cluster != null)
			{
				textView.setText(cluster.getDescription());
			}
			else
			{
				textView.setText("");
			}
		}
	}

	/**
	 * Returns true only with coarse location permission and a ready map; when it returns false,
	 * onMapReady asks for the permission.
	 */
	public boolean enableMyLocation()
	{
		final int hasLocationPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
		if (hasLocationPermission == PackageManager.PERMISSION_GRANTED && googleMap != null)
		{
			googleMap.setMyLocationEnabled(true);
			googleMap.setOnMyLocationButtonClickListener(() -> moveToLastLocation());
			return true;
		}
		return false;
	}

	/**
	 * The seek bar and the pager follow each other: this moves the pager, and onPageSelected moves
	 * the seek bar.
	 */
	@Override
	public void onItemSelected(final int index, final String label)
	{
		viewPager.setCurrentItem(index);
	}

	@Override
	public void onMapReady(final GoogleMap googleMap)
	{
		this.googleMap = googleMap;

		if (!enableMyLocation())
		{
			// Asked through the fragment, so that the result comes back to onRequestPermissionsResult here.
			requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
		}

		populateMarkers();

		googleMap.getUiSettings().setZoomControlsEnabled(true);

		// On phones, padding of 70 dp at the top and 90 dp at the bottom keeps the map's controls
		// and camera centre inside that band.
		if (!getResources().getBoolean(R.bool.isTablet))
		{
			googleMap.setPadding(0, (int) ScreenUtils.convertDpToPixel(70.0F, getActivity()), 0, (int) ScreenUtils.convertDpToPixel(90.0F, getActivity()));
		}

		this.googleMap.setOnMarkerClickListener(this);
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
	{

	}

	@Override
	public void onPageScrollStateChanged(final int state)
	{

	}

	@Override
	public void onPageSelected(final int position)
	{
		seekBar.setProgressToIndex(position);
	}

	@Override
	public boolean onMarkerClick(final Marker marker)
	{
		// Every marker gets a MarkerTag in addMarker. Returning true suppresses the default info
		// window and camera move.
		onClusterSelected(((MarkerTag) marker.getTag()).clusterIndex);
		return true;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		final View rootView = inflater.inflate(R.layout.fragment_select_server, container, false);

		// Phones get the pager, whose adapter builds the list and map pages lazily. Tablets build
		// the list and map at once and hide the nearest button.
		if (!getResources().getBoolean(R.bool.isTablet))
		{
			//seek bar for smartphone
			bindSeekBar(rootView, R.id.select_server_navigation_seek_bar);

			viewPager = rootView.findViewById(R.id.select_server_viewpager);

			viewPager.setAdapter(new MapPagerAdapter());
			viewPager.setOnPageChangeListener(this);
		}
		else
		{
			setupListLayout(rootView);
			initMap(savedInstanceState, rootView);
			hideNearestButton(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		// On phones the map may already have been destroyed with the view or the pager page, hence
		// the null check.
		if (mapView != null)
			mapView.onDestroy();

		super.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// On phones the MapView belongs to a pager page that goes away with the view; on tablets
		// it is destroyed in onDestroy instead.
		if (mapView != null && !getResources().getBoolean(R.bool.isTablet))
		{
			mapView.onDestroy();
			mapView = null;
		}
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		if (mapView != null)
			mapView.onLowMemory();
	}

	@Override
	public void onPause()
	{
		if (mapView != null)
			mapView.onPause();

		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		// Code 10 matches the request made in onMapReady, and the single-entry check guards the
		// read of grantResults[0].
		if (requestCode == 10 && permissions.length == 1 && android.Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[0]))
		{
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				enableMyLocation();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (mapView != null)
			mapView.onResume();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Only the tablet map state goes into the fragment state; on phones the pager's saveState
		// carries it instead.
		if (getResources().getBoolean(R.bool.isTablet))
		{
			if (mapView != null)
				mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		if (mapView != null)
			mapView.onStart();
	}

	@Override
	public void onStop()
	{
		if (mapView != null)
			mapView.onStop();

		super.onStop();
	}

	/**
	 * Tag attached to a marker, holding the index
	 * of the cluster the marker belongs to
	 */
	private static class MarkerTag
	{
		/**
		 * Index into clusters; populateMarkers always sets it to at least 1.
		 */
		public int clusterIndex;
	}

	/**
	 * Rows follow the clusters list in order, copied once at construction.
	 */
	class ServerAdapter extends ArrayAdapter<Object>
	{
		private final Context context;

		public ServerAdapter(Context context)
		{
			super(context, R.layout.cell_server);

			for (int i = 0; i < clusters.size(); i++)
			{
				this.add(clusters.get(i));
			}

			this.context = context;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent)
		{
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View rowView = inflater.inflate(R.layout.cell_server, parent, false);
			boolean autoSelection = VPNServersStorageHelper.getAutoSelection(getActivity());
			// Row 0 is the nearest entry, so stored cluster position p is row p + 1; with
			// automatic selection, row 0 is the selected one. For example, stored position 2 marks
			// row 3.
			final int selectedIndex = autoSelection ? 0 : VPNServersStorageHelper.getStoredClusterPosition(getActivity()) + 1;

			final View returnView;
			// The selected row is replaced by an empty Space, so the list shows only the other
			// choices while the current one appears in the location text.
			if (position == selectedIndex)
			{
				returnView = new Space(context);
			}
			else
			{
				final TextView serverName = rowView.findViewById(R.id.server_name);
				Typefaces.applyBoldFont(getActivity(), serverName);
				serverName.setText(clusters.get(position).getDescription());
				returnView = rowView;
			}
			return returnView;
		}
	}

	/**
	 * This is a very basic PagerAdapter
	 * made to serve the needs of exactly these two pages
	 */
	class MapPagerAdapter extends PagerAdapter
	{
		/**
		 * Map state from restoreState, handed to the map page the next time it is created.
		 */
		private Bundle mapState;

		/**
		 * For the map page, pauses and stops the map before its view is removed. It then destroys
		 * the map and clears mapView so the fragment's lifecycle forwards skip it.
		 */
		@Override
		public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object)
		{
			if (position == 1)
			{
				mapView.onPause();
				mapView.onStop();
			}

			container.removeView((View) object);

			if (position == 1)
			{
				mapView.onDestroy();
				mapView = null;
			}
		}

		@Override
		public int getCount()
		{
			// The page count follows the string array; position 0 is the list page and every other
			// position builds a map page.
			return getResources().getStringArray(R.array.select_server_pager_items).length;
		}

		@Override
		public CharSequence getPageTitle(final int position)
		{
			return getResources().getStringArray(R.array.select_server_pager_items)[position];
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull final ViewGroup container, final int position)
		{
			final View layout;
			if (position == 0)
			{
				layout = createListPage(container);
			}
			else
			{
				layout = createMapPage(container, mapState);
			}

			container.addView(layout);
			return layout;
		}

		@Override
		public void restoreState(@Nullable final Parcelable state, @Nullable final ClassLoader loader)
		{
			mapState = (Bundle) state;
		}

		@Nullable
		@Override
		public Parcelable saveState()
		{
			// Returns null when no map page exists, in which case no map state is restored later.
			if (mapView != null)
			{
				final Bundle mapState = new Bundle();
				mapView.onSaveInstanceState(mapState);
				return mapState;
			}
			else
			{
				return null;
			}
		}

		@Override
		public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object)
		{
			// Pages are identified by the view itself, since instantiateItem returns the view as
			// the page object.
			return object == view;
		}

		private View createListPage(@NonNull final ViewGroup container)
		{
			final LayoutInflater inflater = getActivity().getLayoutInflater();
			final View groupView = inflater.inflate(R.layout.layout_select_server, container, false);

			setupListLayout(groupView);

			return groupView;
		}

		private View createMapPage(@NonNull final ViewGroup container, final Bundle savedInstanceState)
		{
			final LayoutInflater inflater = getActivity().getLayoutInflater();
			final View groupView = inflater.inflate(R.layout.layout_select_server_map, container, false);

			initMap(savedInstanceState, groupView);
			setupNearestButton(groupView);

			// The fragment's onStart and onResume may already have run, so the new MapView is
			// started and resumed here.
			mapView.onStart();
			mapView.onResume();

			return groupView;
		}
	}

}
