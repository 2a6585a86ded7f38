/*
 * Parcelable choice of station tabs. The tab list comes from the STATION_TABLE_TABS feature flag,
 * optionally narrowed to the valid tabs. The selected tab is the requested one if the list has it,
 * otherwise the first. A parcel holds the selected name, then the count, then each tab name, and
 * they are read back in that order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;

public final class StationTabSelection
	implements Parcelable
{
	public static final Parcelable.Creator<StationTabSelection> CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel( Parcel source )
		{
			return new StationTabSelection( source );
		}
		
		@Override
		public Object[] newArray( int size )
		{
			return new StationTabSelection[size];
		}
	};
	public final StationTab selected;
	public StationTab[] tabs;
	
	
	public StationTabSelection( @Nullable StationTab[] validTabs, @Nullable StationTab initial )
	{
		var list = new ArrayList();
		for( String tabName : FeatureFlags.config.getStringList( "STATION_TABLE_TABS", "" ) )
		{
			var tab = ( StationTab ) StationTab.BY_NAME.get( tabName );
			// An unknown tab name in the configuration aborts with an IllegalArgumentException
			// that names it.
			if( tab == null )
				throw new IllegalArgumentException( tabName );
			
			// binarySearch needs validTabs sorted in enum order. A null array keeps every
			// configured tab.
			if( validTabs == null || Arrays.binarySearch( validTabs, tab ) >= 0 )
				list.add( tab );
		}
		
		tabs = ( StationTab[] ) list.toArray( new StationTab[list.size()] );
		
		boolean found = false;
		for( var tab : tabs )
		{
			if( initial == tab )
			{
				found = true;
				break;
			}
		}
		// If no tab passes the filter, tabs is empty and tabs[0] throws
		// ArrayIndexOutOfBoundsException.
		if( found )
			selected = initial;
		else
			selected = tabs[0];
	}
	
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	
	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeString( selected.name() );
		dest.writeInt( tabs.length );
		for( var tab : tabs )
			dest.writeString( tab.name() );
	}
	
	
	public StationTabSelection(Parcel in)
    {
        this.selected = StationTab.valueOf( in.readString() );
        int count = in.readInt();
        this.tabs = new StationTab[count];
        for( int i = 0; i < count; i++ )
            this.tabs[i] = StationTab.valueOf( in.readString() );
    }
	
	
	public StationTabSelection()
	{
		throw null;
	}
}
