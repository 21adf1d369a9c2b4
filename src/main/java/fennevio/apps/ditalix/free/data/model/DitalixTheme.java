/*
 * Persists a theme in the "themes" table, keeping live objects (background, settings, shapes,
 * remote theme) next to JSON text columns that mirror them. beforeStore writes the live objects
 * into the columns and afterRestore parses them back, so the two sides match only right after one
 * of those hooks runs. isModified checks the live objects against the last stored JSON to spot
 * unsaved edits. The class also builds an upload object, copies itself through JSON, and maps
 * decoration values to new effect instances.
 */
package fennevio.apps.ditalix.free.data.model;

import android.database.Cursor;
import android.os.SystemClock;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.type.CollectionType;

import fennevio.apps.ditalix.free.animation.effects.CardFadeAnimation;
import fennevio.apps.ditalix.free.animation.effects.CardShrinkAnimation;
import fennevio.apps.ditalix.free.animation.effects.CardSwapAnimation;
import fennevio.apps.ditalix.free.animation.effects.CollapseEffect;
import fennevio.apps.ditalix.free.animation.effects.FadeMoveEffect;
import fennevio.apps.ditalix.free.animation.effects.FadeToPointEffect;
import fennevio.apps.ditalix.free.animation.effects.FlipEffect;
import fennevio.apps.ditalix.free.animation.effects.FlipScale;
import fennevio.apps.ditalix.free.animation.effects.GatherAction;
import fennevio.apps.ditalix.free.animation.effects.RandomFadeEffect;
import fennevio.apps.ditalix.free.animation.effects.RandomSpinZoomTransition;
import fennevio.apps.ditalix.free.animation.effects.RotateFadeEffect;
import fennevio.apps.ditalix.free.animation.effects.ScaleSlideEffect;
import fennevio.apps.ditalix.free.animation.effects.ScatterAction;
import fennevio.apps.ditalix.free.animation.effects.ShrinkEffect;
import fennevio.apps.ditalix.free.animation.effects.ShrinkEffect2;
import fennevio.apps.ditalix.free.animation.effects.ShrinkSlideEffect;
import fennevio.apps.ditalix.free.animation.effects.SnapToCenterEffect;
import fennevio.apps.ditalix.free.animation.effects.SpinAwayEffect;
import fennevio.apps.ditalix.free.animation.effects.SpinAwayEffect2;
import fennevio.apps.ditalix.free.animation.effects.SpinAwayEffect3;
import fennevio.apps.ditalix.free.animation.effects.SpinBounceEffect;
import fennevio.apps.ditalix.free.animation.effects.SpinInEffect;
import fennevio.apps.ditalix.free.animation.effects.SpinScale;
import fennevio.apps.ditalix.free.animation.effects.SpinScaleEffect;
import fennevio.apps.ditalix.free.animation.effects.SpinZoomTransition;
import fennevio.apps.ditalix.free.animation.effects.ZoomEffect;
import fennevio.apps.ditalix.free.animation.effects.ZoomFade;
import fennevio.apps.ditalix.free.animation.effects.ZoomInterpolatedEffect;
import fennevio.apps.ditalix.free.animation.effects.ZoomSlideEffect;
import fennevio.apps.ditalix.free.animation.effects.ZoomSpin;
import fennevio.apps.ditalix.free.animation.effects.ZoomSpinEffect;
import fennevio.apps.ditalix.free.animation.effects.ZoomSpinFadeEffect;
import fennevio.apps.ditalix.free.actions.base.ActorEffect;
import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.DbSchema;
import fennevio.apps.ditalix.free.data.ExplosionDecoration;
import fennevio.apps.ditalix.free.data.ImplosionDecoration;
import fennevio.apps.ditalix.free.data.ShapeData;
import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.data.ThemeSettingsData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import tiny.lib.log.Log;
import tiny.lib.sorm.a.Column;
import tiny.lib.sorm.a.IndexColumn;
import tiny.lib.sorm.a.Index;
import tiny.lib.sorm.a.Indexes;
import tiny.lib.sorm.a.Table;

@Table(name = "themes")
@Indexes(indexes = @Index(name = "themesRemoteIdIdx", columns = @IndexColumn(name = DitalixTheme._remoteId)))
public class DitalixTheme extends DownloadItemContainer< ThemeData >
{
    // Column name used by the themesRemoteIdIdx index; it matches the remoteId field name so the
    // index covers that column.
    public static final String _remoteId = "remoteId";

    // Jackson type for ArrayList of DitalixShape; afterRestore needs it so list elements come back
    // as DitalixShape objects rather than generic maps, which a plain class argument cannot
    // express because of erasure.
    private static CollectionType shapesType = DbSchema.jsonMapper.getTypeFactory().constructCollectionType(
        ArrayList.class, DitalixShape.class );

    @Column
    public String name;

    @Column
    public String remoteId;

    @Column
    public boolean userTheme = false;

    @Column
    public String thumbnailFile;

    // This and the next three columns hold JSON text produced by beforeStore; isModified treats
    // them as the last stored state of the live fields.
    @Column
    public String backgroundSerialized;

    @Column
    public String settingsSerialized;

    @Column
    public String remoteThemeSerialized;

    @Column
    public String shapesDataSerialized;

    // This and the three fields below are not columns; afterRestore rebuilds them from the
    // serialized text.
    public DitalixBackground background;

    public ThemeSettingsData settings;

    public List< DitalixShape > shapesData;

    // Downloaded source of the theme, returned by getData; it is cleared in copies and may be null
    // for local themes.
    public ThemeData remoteTheme;


    public DitalixTheme()
    {}


    // Builds the entity from a database row through the superclass constructor.
    public DitalixTheme( Cursor cursor )
    {
        super( cursor );
    }


    // Takes name, id and the settings reference from the downloaded theme (settings is shared, not
    // copied) and starts with an empty shape list; background stays null here.
    public DitalixTheme( ThemeData remoteTheme )
    {
        name = remoteTheme.name;
        settings = remoteTheme.settings;
        this.remoteTheme = remoteTheme;
        remoteId = remoteTheme.id;
        shapesData = new ArrayList< DitalixShape >();
    }


    @SuppressWarnings ( "CopyConstructorMissesField" )
    public DitalixTheme( DitalixTheme theme )
    {
        theme.copyTo( this );

        // Writing and then reading the JSON columns replaces background, settings and shapesData
        // with new instances parsed from text, so edits to the copy do not reach the source's
        // objects.
        beforeStore();
        afterRestore();

        // Clearing the remote link makes the copy a local theme no longer tied to the downloaded
        // one.
        remoteId = null;
        remoteTheme = null;
    }


    // Serializes each live part and compares it with the stored column through the DbSchema
    // helpers rather than by plain string equality. Only background, settings and shapes count, so
    // a change to name alone is not reported. Any exception makes the method return true.
    public boolean isModified()
    {
        try
        {
            if( !DbSchema.compareJson( DbSchema.jsonMapper.writeValueAsString( background ), backgroundSerialized ) )
            {
                Log.debug( "Theme", "isModified(): Background changed" );
                return true;
            }

            if( !DbSchema.compareJson( DbSchema.jsonMapper.writeValueAsString( settings ), settingsSerialized ) )
            {
                Log.debug( "Theme", "isModified(): Settings changed" );
                return true;
            }

            // Shapes are a JSON array, so they go through the array comparison helper instead of
            // compareJson.
            if( !DbSchema.compareJsonArrays( DbSchema.jsonMapper.writeValueAsString( shapesData ), shapesDataSerialized ) )
            {
                Log.debug( "Theme", "isModified(): Shapes changed" );
                return true;
            }

            return false;
        }
        catch( Exception e1 )
        {
            return true;
        }
    }


    // Each part is written to JSON and read back into its upload class, so the result holds
    // detached copies. Only the inner backgroundData and each shape's shapeData are sent, not the
    // wrappers. background and shapesData must be non-null, and any Jackson failure is thrown as
    // IOException.
    public ThemeData createUploadObject() throws IOException
    {
        ThemeData remote = new ThemeData();
        remote.name = name;
        remote.id = remoteId;
        remote.background =
            DbSchema.jsonMapper.readValue( DbSchema.jsonMapper.writeValueAsString( background.backgroundData ), BackgroundData.class );

        remote.shapesData = new ArrayList< ShapeData >();
        for( final DitalixShape shape : shapesData )
            remote.shapesData.add( DbSchema.jsonMapper.readValue( DbSchema.jsonMapper.writeValueAsString( shape.shapeData ),
                ShapeData.class ) );

        remote.settings =
            DbSchema.jsonMapper.readValue( DbSchema.jsonMapper.writeValueAsString( settings ), ThemeSettingsData.class );

        return remote;
    }


    // Detached copy made by a full JSON round trip of this object; members marked JsonIgnore in
    // the base class are left out. A failure is rethrown unchecked.
    public DitalixTheme createImmutableCopy()
    {
        try
        {
            return DbSchema.jsonMapper.readValue( DbSchema.jsonMapper.writeValueAsString( this ), DitalixTheme.class );
        }
        catch( IOException e1 )
        {
            throw new RuntimeException( "Cant create copy of object!", e1 );
        }
    }


    @Override
    public ThemeData getData()
    {
        return remoteTheme;
    }


    // Always false for themes; the matching setter ignores its argument, so the flag cannot be
    // changed.
    @Override
    public boolean isDownloadedBySelf()
    {
        return false;
    }


    @Override
    public void setDownloadedBySelf( boolean downloaded )
    {
    }


    @Override
    public String getDataName()
    {
        return name;
    }


    // Adds a new DitalixShape built from the given one, passing milliseconds since boot as the
    // second argument, and returns that new instance, not the argument. Callers that later edit
    // the shape must use the returned object. shapesData must be non-null.
    public DitalixShape addShape( DitalixShape shape )
    {
        DitalixShape shape1 = new DitalixShape( shape, SystemClock.elapsedRealtime() );
        shapesData.add( shape1 );
        return shape1;
    }


    public String toJson()
    {
        try
        {
            return DbSchema.jsonMapper.writeValueAsString( this );
        }
        catch( JsonProcessingException e1 )
        {
            throw new RuntimeException( "Can't serialize object!", e1 );
        }
    }


    // Reads a whole theme from a JSON stream; any IOException is wrapped in a RuntimeException.
    public static DitalixTheme fromJson( final InputStream stream )
    {
        try
        {
            return DbSchema.jsonMapper.readValue( stream, DitalixTheme.class );
        }
        catch( IOException e1 )
        {
            throw new RuntimeException( "Can't serialize object!", e1 );
        }
    }


    public static DitalixTheme fromJson( final String text )
    {
        try
        {
            return DbSchema.jsonMapper.readValue( text, DitalixTheme.class );
        }
        catch( IOException e1 )
        {
            throw new RuntimeException( "Can't serialize object!", e1 );
        }
    }


    // Calls the superclass hook first, then overwrites all four JSON columns. A null field is
    // written as the JSON text null. Any serialization error is rethrown unchecked, which aborts
    // the store.
    @Override
    protected void beforeStore() // Serialize data
    {
        super.beforeStore();

        try
        {
            backgroundSerialized = DbSchema.jsonMapper.writeValueAsString( background );
            settingsSerialized = DbSchema.jsonMapper.writeValueAsString( settings );
            remoteThemeSerialized = DbSchema.jsonMapper.writeValueAsString( remoteTheme );
            shapesDataSerialized = DbSchema.jsonMapper.writeValueAsString( shapesData );
        }
        catch( Exception e1 )
        {
            throw new RuntimeException( "Can't serialize object!", e1 );
        }
    }


    // Parses the columns back after the superclass hook. remoteTheme is only replaced when its
    // column is non-null, so otherwise it keeps its current value. Any parse error is rethrown
    // unchecked.
    @Override
    protected void afterRestore() // Deserialize data
    {
        super.afterRestore();

        try
        {
            background = DbSchema.jsonMapper.readValue( backgroundSerialized, DitalixBackground.class );
            settings = DbSchema.jsonMapper.readValue( settingsSerialized, ThemeSettingsData.class );

            if( remoteThemeSerialized != null )
                remoteTheme = DbSchema.jsonMapper.readValue( remoteThemeSerialized, ThemeData.class );

            shapesData = DbSchema.jsonMapper.readValue( shapesDataSerialized, shapesType );
        }
        catch( Exception e1 )
        {
            throw new RuntimeException( "Can't deserialize object!", e1 );
        }
    }


    // Returns a new effect instance on each call, so callers never share state between effects.
    // For example, Original gives FlipEffect and Rocket2 gives SpinZoomTransition. Any value
    // without its own case falls to ShrinkEffect2.
    public ActorEffect getExplosionDecorator( ExplosionDecoration decoration )
    {
        switch( decoration )
        {
            case Bubble:
                return new CardFadeAnimation();

            case CogWheel:
                return new ZoomSpinFadeEffect();

            case CogWheelCrazy:
                return new ZoomSpinEffect();

            case Expand:
                return new SpinAwayEffect();

            case Experimental:
                return new FadeMoveEffect();

            case Lego:
                return new SpinScale();

            case Original:
                return new FlipEffect();

            case Strong:
                return new ZoomInterpolatedEffect();

            case Wind:
                return new CardSwapAnimation();

            case Test:
                return new ZoomSlideEffect();

            case Test2:
                return new SpinBounceEffect();

            case Test3:
                return new FadeToPointEffect();

            case Test4:
                return new RandomFadeEffect();

            case Test5:
                return new SpinAwayEffect2();

            case Test6:
                return new SpinScaleEffect();

            case Test7:
                return new SpinInEffect();

            case Rocket:
                return new RandomSpinZoomTransition();

            case Rocket2:
                return new SpinZoomTransition();

            default:
                return new ShrinkEffect2();
        }
    }


    // Works the same way for implosions. For example, StrongNew gives GatherAction, while Simple
    // and every unlisted value both give CollapseEffect.
    public ActorEffect getImplosionDecorator( ImplosionDecoration decoration )
    {
        switch( decoration )
        {
            case CogWheel:
                return new ScaleSlideEffect();

            case Original:
                return new ZoomEffect();

            case Lego:
                return new FlipScale();

            case Flower:
                return new ZoomSpin();

            case FlowerShadow:
                return new ZoomFade();

            case Strong:
                return new ScatterAction();

            case StrongNew:
                return new GatherAction();

            case Wind:
                return new CardShrinkAnimation();

            case Test:
                return new ShrinkSlideEffect();

            case Test2:
                return new ShrinkEffect();

            case Rocket:
                return new SpinAwayEffect3();

            case TestExpand:
                return new RotateFadeEffect();

            case Simple:
                return new CollapseEffect();

            case SimpleMomental:
                return new SnapToCenterEffect();

            default:
                return new CollapseEffect();
        }
    }


    // Compares background, settings and shapes of both themes as serialized JSON; name and
    // remoteId are ignored. A null argument or any exception during serialization or comparison
    // yields false.
    public boolean isEqual( DitalixTheme theme )
    {
        if( theme == null )
            return false;

        try
        {
            if( !DbSchema.compareJson( DbSchema.jsonMapper.writeValueAsString( background ), DbSchema.jsonMapper.writeValueAsString( theme.background ) ) )
            {
                Log.debug( "Theme", "isEqual(): Background changed" );
                return false;
            }

            if( !DbSchema.compareJson( DbSchema.jsonMapper.writeValueAsString( settings ), DbSchema.jsonMapper.writeValueAsString( theme.settings ) ) )
            {
                Log.debug( "Theme", "isEqual(): Settings changed" );
                return false;
            }

            if( !DbSchema.compareJsonArrays( DbSchema.jsonMapper.writeValueAsString( shapesData ), DbSchema.jsonMapper.writeValueAsString( theme.shapesData ) ) )
            {
                Log.debug( "Theme", "isEqual(): Shapes changed" );
                return false;
            }

            return true;
        }
        catch( Exception e1 )
        {
            return false;
        }
    }


    public void updateFieldsData()
    {}


    public void updateSerializedData()
    {}
}
