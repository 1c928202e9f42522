package app.player.ui;

import android.content.Intent;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import orion.app.ui.photo.PhotoAlbumViewActivity;
import orion.lib.core.SimpleFragmentActivity;

/**
 * Opens the social screens the other screens ask for on the bus: the photo viewer, the comments of
 * an object and the post editor.
 */
public class SocialActionHandler {

    @Subscribe
    public void openPhotoViewerEvent(ContextAndItems event) {
        Intent intent = new Intent(event.context, PhotoAlbumViewActivity.class);
        intent.putParcelableArrayListExtra("PhotoViewerActivity", new ArrayList(event.items));
        intent.putExtra("currentIndex", event.count);
        event.context.startActivity(intent);
    }

    @Subscribe
    public void openCommentsEvent(CommentComposer event) {
        Intent intent = new Intent(event.context, SimpleFragmentActivity.class);
        intent.putExtra("frmtClzz", CommentListHostFragment.class);
        intent.putExtra("extraModelId", event.objectId);
        intent.putExtra("extraModelType", event.objectType);
        intent.putExtra("extraForceShowKeyboard", event.compose);
        event.context.startActivity(intent);
    }

    @Subscribe
    public void openPostEditorEvent(ContextAndPost event) {
        Intent intent = new Intent(event.context, SimpleFragmentActivity.class);
        intent.putExtra("frmtClzz", EditPostFragment.class);
        intent.putExtra("baseEntry", event.post);
        event.context.startActivity(intent);
    }
}
