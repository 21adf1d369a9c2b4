/*
 * Splits a ThemeActor into a gridSize by gridSize grid of smaller pieces on its parent. It first
 * reuses the chain of pieces the actor already links to and spawns new ones from the ShapesStage
 * when that chain runs out. trigger runs the ActorEffect's piece actions alongside the actor's own
 * action, then enables touch and removes the actor. canTrigger gates a split on the actor's
 * effect, idle state, layer, previous piece and stage.
 */
package fennevio.apps.ditalix.free.effects.explode;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ExParallelAction;

import fennevio.apps.ditalix.free.actors.ShapesStage;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.ExplosionStyle;
import fennevio.apps.ditalix.free.actions.base.ActorEffect;
import fennevio.apps.ditalix.free.actions.base.HandlerBase;
import fennevio.apps.ditalix.free.actions.base.PieceState;

import static fennevio.apps.ditalix.free.effects.actions.ActionFactory.*;

public final class ExplodeEffect extends HandlerBase
{
	 private int gridSize = 2;
	 
	 public ExplodeEffect( ActorEffect effect ) { super( effect ); }
	 
	 @Override
	 public final boolean trigger( ThemeActor actor )
	 {
        // Each piece is a square with a side of width / gridSize. An 81-wide actor gives 40.5,
        // which is used as is for positions but cut to 40 when passed to the stage.
        final float size =  actor.getWidth() / gridSize;
        float x = actor.getX(), y = actor.getY();
        Group parent = actor.getParent();
        int layer = actor.layer + 1;

        actor.effect = ExplosionStyle.Explode;
        
        ExParallelAction group1 =  emptyParallel();
        ExParallelAction group2 =  emptyParallel();
        ThemeActor lastPiece = null;

        for( int usher = 0; usher < gridSize; usher++ )
        {
       	 for( int vigor = 0; vigor < gridSize; vigor++ )
       	 {
       		 float pieceX = x + usher * size;
       		 float pieceY = y + vigor * size;
       		 
       		 ThemeActor piece = lastPiece == null ? actor.firstSibling() : lastPiece.nextSibling;

       		 if( piece == null )
       		 {
       			 piece = ((ShapesStage)actor.getStage()).spawnShape( pieceX, pieceY, layer, (int)size );
       		 }
       		 else
       		 {	// Reuse the actor's existing pieces before spawning new ones.
       			 ((ShapesStage)actor.getStage()).placeShape( piece, pieceX, pieceY, layer, (int)size );
       		 }

       		 if( lastPiece != null )
       			 lastPiece.nextSibling = piece;
       		 
       		 if( actor.parent == null )
       			 actor.parent = piece;
       		 
       		 // Every piece records the first piece of the chain. The first piece points to itself,
       		 // and each later one copies the link from the piece before it.
       		 piece.firstChild = lastPiece == null ? piece : (ThemeActor)lastPiece.firstChild;

       		 lastPiece = piece;
       		 
             piece.resetLayout();

             piece.frameCount = actor.frameCount;
             piece.setState( PieceState.Spawned );
             piece.effect = ExplosionStyle.None;
             piece.setVisible( true );
             // Pointing back at the source actor makes canTrigger refuse this piece while that
             // actor is still visible.
             piece.previousSibling = actor;

             parent.addActor( piece );
       			 
             group1.addAction( effect.createActionWith( piece, actor ) );
          	 group2.addAction( withTarget( piece, touchEnableAction( PieceState.Spawned )));
             
             effect.applyWith( piece, actor );
          }
      }

      actor.setState( PieceState.Exploded );
      // This is raised after the pieces are added, so the actor draws above them while its own
      // action plays.
      actor.setZIndex( 1000 );

      // Touch enabling and removal start only after every piece action and the actor's own action
      // have finished.
      actor.addAction( sequence( parallel( group1, effect.createAction( actor )),
    		  					 parallel( touchEnableAction( PieceState.Exploded ), group2, Actions.removeActor())));
      effect.apply2( actor );
      return true;
	 }
	 
	 @Override
	 public final boolean canTrigger( ThemeActor actor )
	 {
         ThemeActor previous = actor.previousSibling;

         if( ExplosionStyle.Implode.equals( actor.effect ) && actor.previousSibling != null )
        	 return false;
         
         
         // Pieces get layer + 1 and copy frameCount, so layer limits how deep splitting goes. With
         // frameCount 3, a layer-2 piece may still split, but its layer-3 pieces may not.
         boolean ready = actor.isIdle() && actor.layer < actor.frameCount && (previous == null || !previous.isVisible());
         
         // The stage is only consulted once the actor itself is ready.
         if( ready )
        	 ready = !((ShapesStage)actor.getStage()).centered || actor.culled;
         
         return ready;
	 }
}
