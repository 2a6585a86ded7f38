/*
 * Injection factory that assembles a DependencyBundle from five providers. The profile and
 * settings sources come from singleton holders, and the map, trip and ticket providers are passed
 * in. Each get call queries every provider again and returns a new bundle.
 */
package app.core;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

public final class DependencyFactory
	implements Factory
{
	public final Provider<DataSource> profileSource;
	public final Provider<DataSource> settingsSource;
	public final Provider<MapSource> mapSource;
	public final Provider<TripSource> tripSource;
	public final Provider<TicketSource> ticketSource;
	
	@Override
	public final Object get()
	{
		DataSource profSource = ( DataSource ) profileSource.get();
		DataSource settings = ( DataSource ) settingsSource.get();
		MapSource mapSource = ( MapSource ) this.mapSource.get();
		TripSource tripSource = ( TripSource ) this.tripSource.get();
		TicketSource ticketSource = ( TicketSource ) this.ticketSource.get();
		return new DependencyBundle( profSource, settings, mapSource, tripSource, ticketSource );
	}
	
	public DependencyFactory( MapProvider mapProvider, TnFactory tripNavigationProvider, TicketProvider ticketProvider )
	{
		profileSource = ProfileSourceHolder.Holder.INSTANCE;
		settingsSource = SettingsSourceHolder.Holder.INSTANCE;
		// The double cast through the raw Provider type lets the map provider be stored as a
		// Provider<MapSource>. A provider of the wrong type would only fail at the cast in get.
		mapSource = ( Provider<MapSource> ) ( Provider ) mapProvider;
		tripSource = tripNavigationProvider;
		ticketSource = ticketProvider;
	}
}
