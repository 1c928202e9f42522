package app.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.song.model.SongEntry;

/**
 * Flattens mixed search results into one list of section headers, entries and "more" rows, each
 * drawn with its own view type.
 */
public class SearchResultsAdapter extends ArrayAdapter<Post> {
	public interface ResultListener {
		/**
		 * Chiamato quando l'utente sceglie un album dalla ricerca
		 * 
		 * @param entry
		 *            Entry relativo all'album
		 * @return void
		 */
		public void onAlbumClick(AlbumEntry entry);

		/**
		 * Chiamato quando l'utente sceglie una artist dalla ricerca
		 * 
		 * @param entry
		 *            Entry relativo all'artider
		 * @return void
		 */
		public void onArtistClick(ArtistEntry entry);

		/**
		 * Chiamato quando l'utente sceglie una group dalla ricerca
		 * 
		 * @param entry
		 *            Entry relativo all'group
		 * @return void
		 */
		public void onGroupClick(GroupEntry entry);

		/**
		 * Chiamato quando l'utente sceglie una keyword dalla ricerca
		 * 
		 * @param keyword
		 *            Keyword
		 * @return void
		 */
		public void onKeywordClick(String keyword);

		/**
		 * Chiamato quando l'utente sceglie rimuovere la cronologia delle
		 * keyword
		 * 
		 * @return void
		 */
		public void onClearHistory();

		/**
		 * Chiamato quando l'utente sceglie un musicVideo dalla ricerca
		 * 
		 * @param entry
		 *            Entry relativo al musicVideo
		 * @return void
		 */
		public void onMusicVideoClick(MusicVideoEntry entry);

		/**
		 * Chiamato quando l'utente sceglie una news dalla ricerca
		 * 
		 * @param entry
		 *            Entry relativo alla news
		 * @return void
		 */
		public void onNewsClick(NewsEntry entry);

		/**
		 * Chiamato quando l'utente sceglie una song dalla ricerca
		 * 
		 * @param entry
		 *            Entry relativo alla song
		 * @return void
		 */
		public void onSongClick(SongEntry entry);

		/**
		 * Chiamato quando l'utente clicca sul tasto 'view more'
		 * 
		 * @param category
		 *            Categoria di riferimento
		 * @return void
		 */
		public void onMoreClick(String category);

	}

	private ResultListener listener;
	private List<Post> items;

	public SearchResultsAdapter(Context con, ResultListener listener) {
		super(con, 0);
		items = new ArrayList<Post>();
		this.listener = listener;
	}

	@Override
	public void clear() {
		// Only the private items list is cleared; the superclass storage is never used, so
		// getCount and getView read items alone.
		this.items.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public void addAll(Collection<? extends Post> collection) {
		// addAll replaces the current contents instead of appending.
		items.clear();
		
		List<ArtistEntry> artistEntries = new ArrayList<ArtistEntry>();
		List<AlbumEntry> albumEntries = new ArrayList<AlbumEntry>();
		List<SongEntry> songEntries = new ArrayList<SongEntry>();
		List<MusicVideoEntry> musicVideoEntries = new ArrayList<MusicVideoEntry>();
		List<GroupEntry> groupEntries = new ArrayList<GroupEntry>();
		List<NewsEntry> newsEntries = new ArrayList<NewsEntry>();
		List<KeywordSearchResult> searchEntries = new ArrayList<KeywordSearchResult>();
		
		for (Post entry : collection) {
			// Order matters if entry classes extend one another: the first matching branch wins.
			// Posts of any other type are dropped.
			if (entry instanceof ArtistEntry) {
				artistEntries.add((ArtistEntry) entry);
			} else if (entry instanceof AlbumEntry) {
				albumEntries.add((AlbumEntry) entry);
			} else if (entry instanceof MusicVideoEntry) {
				musicVideoEntries.add((MusicVideoEntry) entry);
			} else if (entry instanceof SongEntry) {
				songEntries.add((SongEntry) entry);
			} else if (entry instanceof KeywordSearchResult) {
				searchEntries.add((KeywordSearchResult) entry);
			} else if (entry instanceof GroupEntry) {
				groupEntries.add((GroupEntry) entry);
			} else if (entry instanceof NewsEntry) {
				newsEntries.add((NewsEntry) entry);
			}
		}
		
		if(!CollectionUtils.isEmpty(artistEntries)) {
			RawTextEntry textEntry = new RawTextEntry();
			textEntry.text = this.getContext().getResources().getString(R.string.MainTabFragment_Artists);
			items.add(textEntry);
			// Each section shows at most 10 entries. With 12 artists the rows are a header, the
			// first 10 and a "more" row, which makes 12 rows.
			if(artistEntries.size() > 10) {
				items.addAll(artistEntries.subList(0, 10));
				PlainTextEntry moreEntry = new PlainTextEntry();
				// This text is the category passed to onMoreClick, not text the user sees.
				moreEntry.text = "Artist";
				items.add(moreEntry);
			} else {
				items.addAll(artistEntries);
			}
		}
		
		if(!CollectionUtils.isEmpty(albumEntries)) {
			RawTextEntry textEntry = new RawTextEntry();
			textEntry.text = this.getContext().getResources().getString(R.string.MainTabFragment_Albums);
			items.add(textEntry);
			if(albumEntries.size() > 10) {
				items.addAll(albumEntries.subList(0, 10));
				PlainTextEntry moreEntry = new PlainTextEntry();
				moreEntry.text = "Album";
				items.add(moreEntry);
			} else {
				items.addAll(albumEntries);
			}
		}
		
		if(!CollectionUtils.isEmpty(songEntries)) {
			RawTextEntry textEntry = new RawTextEntry();
			textEntry.text = this.getContext().getResources().getString(R.string.MainTabFragment_Songs);
			items.add(textEntry);
			if(songEntries.size() > 10) {
				items.addAll(songEntries.subList(0, 10));
				PlainTextEntry moreEntry = new PlainTextEntry();
				moreEntry.text = "Song";
				items.add(moreEntry);
			} else {
				items.addAll(songEntries);
			}
		}
		
		if(!CollectionUtils.isEmpty(musicVideoEntries)) {
			RawTextEntry textEntry = new RawTextEntry();
			textEntry.text = this.getContext().getResources().getString(R.string.MainTabFragment_MV);
			items.add(textEntry);
			if(musicVideoEntries.size() > 10) {
				items.addAll(musicVideoEntries.subList(0, 10));
				PlainTextEntry moreEntry = new PlainTextEntry();
				moreEntry.text = "MusicVideo";
				items.add(moreEntry);
			} else {
				items.addAll(musicVideoEntries);
			}
		}
		
		if(!CollectionUtils.isEmpty(groupEntries)) {
			RawTextEntry textEntry = new RawTextEntry();
			textEntry.text = this.getContext().getResources().getString(R.string.MainTabFragment_FC);
			items.add(textEntry);
			if(groupEntries.size() > 10) {
				items.addAll(groupEntries.subList(0, 10));
				PlainTextEntry moreEntry = new PlainTextEntry();
				moreEntry.text = "Group";
				items.add(moreEntry);
			} else {
				items.addAll(groupEntries);
			}
		}
		
		if(!CollectionUtils.isEmpty(newsEntries)) {
			RawTextEntry textEntry = new RawTextEntry();
			textEntry.text = this.getContext().getResources().getString(R.string.MainTabFragment_News);
			items.add(textEntry);
			if(newsEntries.size() > 10) {
				items.addAll(newsEntries.subList(0, 10));
				PlainTextEntry moreEntry = new PlainTextEntry();
				moreEntry.text = "News";
				items.add(moreEntry);
			} else {
				items.addAll(newsEntries);
			}
		}
		
		// Keyword results come last, after a clear-history row and with no header.
		if(!CollectionUtils.isEmpty(searchEntries)) {
			EmptyResult empty = new EmptyResult();
			items.add(empty);
			items.addAll(searchEntries);
		}
		
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public int getViewTypeCount() {
		// 10 view types (header, more, keyword, clear, music video, song, album, artist, group, news)
		return 10; // FIXME modificare in caso di aggiunta di altri tipi di view
	};

	@Override
	public boolean isEnabled(int position) {
		int type = this.getItemViewType(position);
		// Section headers (0) and the clear-history row (3) cannot be clicked as list items; the
		// clear text has its own listener.
		return type != 0 && type != 3;
	}

	@Override
	public int getItemViewType(int position) {
		Post entry = this.items.get(position);
		// FIXME: usare costanti per gli identificativi delle view
		return entry instanceof RawTextEntry ? 0 : entry instanceof PlainTextEntry ? 1 :
			entry instanceof EmptyResult ? 3 : entry instanceof KeywordSearchResult ? 2 
				: entry instanceof MusicVideoEntry ? 4
					: entry instanceof AlbumEntry ? 6
						: entry instanceof ArtistEntry ? 7
							: entry instanceof GroupEntry ? 8
								: entry instanceof NewsEntry ? 9
									: 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = this.getItemViewType(position);

		// Restituisco l'entry
		Post item = items.get(position);

		// Controllo la view da mostrare
		if (viewType == 0) {
			return getHeaderView(item, convertView, parent);
		} else if (viewType == 1) {
			return getMoreView(item, convertView, parent);
		} else if (viewType == 2) {
			return getKeywordView(item, convertView, parent);
		} else if (viewType == 3) {
			return getClearHistoryView(item, convertView, parent);
		} else if (viewType == 4) {
			return getMusicVideoView(item, convertView, parent);
		} else if (viewType == 6) {
			return getAlbumView(item, convertView, parent);
		} else if (viewType == 7) {
			return getArtistView(item, convertView, parent);
		} else if (viewType == 8) {
			return getGroupView(item, convertView, parent);
		} else if (viewType == 9) {
			return getNewsView(item, convertView, parent);
		}

		// Se non vero nessuno dei tipi, restituisco una view delle canzoni di
		// default
		return getSongView(item, convertView, parent);
	}

	private View getHeaderView(final Post item, View convertView,
			ViewGroup parent) {

		RowHolder holder = null;

		if (convertView != null) {
			// Controllo la view
			holder = (RowHolder) convertView.getTag();
		}

		HeaderRowHolder rowHolder = null;

		// Controllo che la view possa essere riutilizzabile
		if (convertView != null && holder != null
				&& holder instanceof HeaderRowHolder) {
			rowHolder = (HeaderRowHolder) convertView.getTag();
		} else {
			// La view non e' riutilizzabile quindi creo una nuova
			rowHolder = new HeaderRowHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.search_section_header_item, parent, false);
			rowHolder.headerText = (TextView) convertView
					.findViewById(R.id.headerTextView);

			convertView.setTag(rowHolder);
		}

		RawTextEntry entry = (RawTextEntry)item;
		
		rowHolder.headerText.setText(entry.text);
		
		return convertView;
	}
	
	private View getMoreView(final Post item, View convertView,
			ViewGroup parent) {

		RowHolder holder = null;

		if (convertView != null) {
			// Controllo la view
			holder = (RowHolder) convertView.getTag();
		}

		MoreRowHolder rowHolder = null;

		// Controllo che la view possa essere riutilizzabile
		if (convertView != null && holder != null
				&& holder instanceof MoreRowHolder) {
			rowHolder = (MoreRowHolder) convertView.getTag();
		} else {
			// La view non e' riutilizzabile quindi creo una nuova
			rowHolder = new MoreRowHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.more_list_footer_item, parent, false);
			rowHolder.moreText = (TextView) convertView
					.findViewById(R.id.headerTextView);

			convertView.setTag(rowHolder);
		}

		rowHolder.moreText.setText(getContext().getResources().getString(R.string.SearchListFragment_ViewMore));
		
		if (listener != null) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the category text stored in addAll, such as "Artist".
					listener.onMoreClick(((PlainTextEntry)item).text);
				}
			});
		}

		return convertView;
	}
	
	private View getClearHistoryView(final Post pos, View convertView,
			ViewGroup parent) {

		RowHolder holder = null;

		if (convertView != null) {
			// Controllo la view
			holder = (RowHolder) convertView.getTag();
		}

		ClearRowHolder rowHolder = null;

		// Controllo che la view possa essere riutilizzabile
		if (convertView != null && holder != null
				&& holder instanceof ClearRowHolder) {
			rowHolder = (ClearRowHolder) convertView.getTag();
		} else {
			// La view non e' riutilizzabile quindi creo una nuova
			rowHolder = new ClearRowHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.search_keyword_history_header_item, parent, false);
			rowHolder.clearText = (TextView) convertView
					.findViewById(R.id.clearTextView);

			convertView.setTag(rowHolder);
		}

		rowHolder.clearText.setText(getContext().getResources().getString(R.string.Clear));
		
		//Click listener sul tasto per la rimozione della cronologia
		if(listener != null) {
			// The listener goes on the clear text view, not the row, because the row is disabled
			// in the list.
			rowHolder.clearText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onClearHistory();
				}
			});
		}

		return convertView;
	}
	
	private View getKeywordView(final Post pos, View convertView,
			ViewGroup parent) {

		RowHolder holder = null;

		if (convertView != null) {
			// Controllo la view
			holder = (RowHolder) convertView.getTag();
		}

		KeywordRowHolder rowHolder = null;

		// Controllo che la view possa essere riutilizzabile
		if (convertView != null && holder != null
				&& holder instanceof KeywordRowHolder) {
			rowHolder = (KeywordRowHolder) convertView.getTag();
		} else {
			// La view non e' riutilizzabile quindi creo una nuova
			rowHolder = new KeywordRowHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.search_keyword_history_item, parent, false);
			rowHolder.keywordText = (TextView) convertView
					.findViewById(R.id.textView);

			convertView.setTag(rowHolder);
		}

		KeywordSearchResult entry = (KeywordSearchResult) pos;
		rowHolder.keywordText.setText(entry.keyword);
		//Click listener sul tasto per la keyword
		if(listener != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onKeywordClick(((KeywordSearchResult)pos).keyword);
				}
			});
		}
		
		return convertView;
	}

	private View getMusicVideoView(final Post pos, View convertView,
			ViewGroup parent) {

		RowHolder holder = null;

		if (convertView != null) {
			// Controllo la view
			holder = (RowHolder) convertView.getTag();
		}

		MusicVideoRowHolder rowHolder = null;

		// Controllo che la view possa essere riutilizzabile
		if (convertView != null && holder != null
				&& holder instanceof MusicVideoRowHolder) {
			rowHolder = (MusicVideoRowHolder) convertView.getTag();
		} else {
			// La view non e' riutilizzabile quindi creo una nuova
			rowHolder = new MusicVideoRowHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.search_result_mv_item, parent, false);
			rowHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.ListItem_ThumbnailImageView);
			rowHolder.title = (TextView) convertView
					.findViewById(R.id.ListItem_Title);

			convertView.setTag(rowHolder);
		}

		final MusicVideoEntry entry = (MusicVideoEntry) pos;
		// The title shows entry.url and the thumbnail loads from entry.mimeType, as those fields
		// are set on this entry.
		rowHolder.title.setText(entry.url);
		// Imposto l'immagine
		if (!TextUtils.isEmpty(entry.mimeType)) {
			ImageLoaderRegistry.getInstance().loadUrl(rowHolder.thumbnail, entry.mimeType);
		}

		// Attacco l'event listener
		if (listener != null) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onMusicVideoClick(entry);
				}
			});
		}

		return convertView;
	}

	private View getAlbumView(final Post pos, View convertView,
			ViewGroup parent) {

		RowHolder holder = null;

		if (convertView != null) {
			// Controllo la view
			holder = (RowHolder) convertView.getTag();
		}

		AlbumRowHolder rowHolder = null;

		// Controllo che la view possa essere riutilizzabile
		if (convertView != null && holder != null
				&& holder instanceof AlbumRowHolder) {
			rowHolder = (AlbumRowHolder) convertView.getTag();
		} else {
			// La view non e' riutilizzabile quindi creo una nuova
			rowHolder = new AlbumRowHolder();
			// Album, artist, group and news rows use the song layout and leave its subtitle view
			// as it is.
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.search_result_song_item, parent, false);
			rowHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.ListItem_ThumbnailImageView);
			rowHolder.title = (TextView) convertView
					.findViewById(R.id.ListItem_Title);

			convertView.setTag(rowHolder);
		}

		final AlbumEntry entry = (AlbumEntry) pos;
		rowHolder.title.setText(entry.title);
		// Imposto l'immagine
		if (!TextUtils.isEmpty(entry.coverUrl)) {
			ImageLoaderRegistry.getInstance().loadUrl(rowHolder.thumbnail,
					entry.coverUrl);
		}

		// Attacco l'event listener
		if (listener != null) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onAlbumClick(entry);
				}
			});
		}

		return convertView;
	}

	private View getArtistView(final Post pos, View convertView, ViewGroup parent) {

		RowHolder holder = null;

		if (convertView != null) {
			// Controllo la view
			holder = (RowHolder) convertView.getTag();
		}

		ArtistRowHolder rowHolder = null;

		// Controllo che la view possa essere riutilizzabile
		if (convertView != null && holder != null
				&& holder instanceof ArtistRowHolder) {
			rowHolder = (ArtistRowHolder) convertView.getTag();
		} else {
			// La view non e' riutilizzabile quindi creo una nuova
			rowHolder = new ArtistRowHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.search_result_song_item, parent, false);
			rowHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.ListItem_ThumbnailImageView);
			rowHolder.title = (TextView) convertView
					.findViewById(R.id.ListItem_Title);

			convertView.setTag(rowHolder);
		}

		final ArtistEntry entry = (ArtistEntry) pos;
		rowHolder.title.setText(entry.name);
		// Imposto l'immagine
		if (!TextUtils.isEmpty(entry.avatarUrl)) {
			ImageLoaderRegistry.getInstance().loadUrl(rowHolder.thumbnail,
					entry.avatarUrl);
		}

		// Attacco l'event listener
		if (listener != null) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onArtistClick(entry);
				}
			});
		}

		return convertView;
	}

	private View getGroupView(final Post pos, View convertView, ViewGroup parent) {

		RowHolder holder = null;

		if (convertView != null) {
			// Controllo la view
			holder = (RowHolder) convertView.getTag();
		}

		GroupRowHolder rowHolder = null;

		// Controllo che la view possa essere riutilizzabile
		if (convertView != null && holder != null
				&& holder instanceof GroupRowHolder) {
			rowHolder = (GroupRowHolder) convertView.getTag();
		} else {
			// La view non e' riutilizzabile quindi creo una nuova
			rowHolder = new GroupRowHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.search_result_song_item, parent, false);
			rowHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.ListItem_ThumbnailImageView);
			rowHolder.title = (TextView) convertView
					.findViewById(R.id.ListItem_Title);

			convertView.setTag(rowHolder);
		}

		final GroupEntry entry = (GroupEntry) pos;
		rowHolder.title.setText(entry.name);
		// Imposto l'immagine
		if (!TextUtils.isEmpty(entry.imageUrl)) {
			ImageLoaderRegistry.getInstance().loadUrl(rowHolder.thumbnail,
					entry.imageUrl);
		}

		// Attacco l'event listener
		if (listener != null) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onGroupClick(entry);
				}
			});
		}

		return convertView;
	}
	
	private View getNewsView(final Post pos, View convertView, ViewGroup parent) {

		RowHolder holder = null;

		if (convertView != null) {
			// Controllo la view
			holder = (RowHolder) convertView.getTag();
		}

		NewsRowHolder rowHolder = null;

		// Controllo che la view possa essere riutilizzabile
		if (convertView != null && holder != null
				&& holder instanceof NewsRowHolder) {
			rowHolder = (NewsRowHolder) convertView.getTag();
		} else {
			// La view non e' riutilizzabile quindi creo una nuova
			rowHolder = new NewsRowHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.search_result_song_item, parent, false);
			rowHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.ListItem_ThumbnailImageView);
			rowHolder.title = (TextView) convertView
					.findViewById(R.id.ListItem_Title);

			convertView.setTag(rowHolder);
		}

		final NewsEntry entry = (NewsEntry) pos;
		rowHolder.title.setText(entry.title);
		// Imposto l'immagine
		if (!TextUtils.isEmpty(entry.cover)) {
			ImageLoaderRegistry.getInstance().loadUrl(rowHolder.thumbnail,
					entry.cover);
		}

		// Attacco l'event listener
		if (listener != null) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onNewsClick(entry);
				}
			});
		}

		return convertView;
	}
	
	private View getSongView(final Post pos, View convertView, ViewGroup parent) {

		RowHolder holder = null;

		if (convertView != null) {
			// Controllo la view
			holder = (RowHolder) convertView.getTag();
		}

		SongRowHolder rowHolder = null;

		// Controllo che la view possa essere riutilizzabile
		if (convertView != null && holder != null
				&& holder instanceof SongRowHolder) {
			rowHolder = (SongRowHolder) convertView.getTag();
		} else {
			// La view non e' riutilizzabile quindi creo una nuova
			rowHolder = new SongRowHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.search_result_song_item, parent, false);
			rowHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.ListItem_ThumbnailImageView);
			rowHolder.title = (TextView) convertView
					.findViewById(R.id.ListItem_Title);
			rowHolder.subtitle = (TextView) convertView
					.findViewById(R.id.ListItem_Subtitle);

			convertView.setTag(rowHolder);
		}

		final SongEntry entry = (SongEntry) pos;
		// The song title line shows the artist field.
		rowHolder.title.setText(entry.artist);
		if (entry.album != null) {
			rowHolder.subtitle.setText(entry.album);
			rowHolder.subtitle.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE removes the space the subtitle takes, because recycled
			// rows may have shown one.
			rowHolder.subtitle.setVisibility(View.GONE);
		}

		// Imposto l'immagine
		if (!TextUtils.isEmpty(entry.artworkUri)) {
			ImageLoaderRegistry.getInstance().loadUrl(rowHolder.thumbnail,
					entry.artworkUri);
		}

		// Attacco l'event listener
		if (listener != null) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onSongClick(entry);
				}
			});
		}

		return convertView;
	}
	
	/**
	 * Empty base type, so a view tag can be cast before the concrete holder type is checked.
	 */
	class RowHolder {
	}
	// SONG
	class SongRowHolder extends RowHolder {
		ImageView thumbnail;
		TextView title;
		TextView subtitle;
	}
	//NEWS
	class NewsRowHolder extends RowHolder {
		ImageView thumbnail;
		TextView title;
	}
	//GROUP
	class GroupRowHolder extends RowHolder {
		ImageView thumbnail;
		TextView title;
	}
	//ARTIST
	class ArtistRowHolder extends RowHolder {
		ImageView thumbnail;
		TextView title;
	}
	//ALBUM
	class AlbumRowHolder extends RowHolder {
		ImageView thumbnail;
		TextView title;
	}
	//MUSICVIDEO
	class MusicVideoRowHolder extends RowHolder {
		ImageView thumbnail;
		TextView title;
	}
	//KEYWORD
	class KeywordRowHolder extends RowHolder {
		TextView keywordText;
	}
	//CLEAR HISTORY
	class ClearRowHolder extends RowHolder {
		TextView clearText;
	}
	//LEARN MORE
	class MoreRowHolder extends RowHolder {
		TextView moreText;
	}
	//HEADER
	class HeaderRowHolder extends RowHolder {
		TextView headerText;
	}	
		
}
