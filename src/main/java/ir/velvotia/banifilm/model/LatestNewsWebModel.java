/*
 * Holds a list of posts as plain data: LatestNewsWebModel wraps an array of News, and each News
 * carries one post's text, dates, author, categories, media arrays and reaction counts through
 * getters and setters. No method validates, copies or converts anything. Arrays go in and come out
 * by reference, and fields typed as String stay strings even where the int fields beside them hold
 * counts. News is an inner class bound to an enclosing LatestNewsWebModel instance.
 */
package ir.velvotia.banifilm.model;

public class LatestNewsWebModel {
	/**
	 * Null until setNews is called; getNews returns this same array, so edits made through it
	 * change the model.
	 */
	private News[] news;

	public News[] getNews() {
		return news;
	}

	public void setNews(News[] news) {
		this.news = news;
	}

	@Override
	public String toString() {
		// An array concatenated into a string prints its type and identity hash, so the posts
		// themselves do not appear.
		return "ClassPojo [news = " + news + "]";
	}

	/**
	 * Being non-static, News keeps a reference to its enclosing LatestNewsWebModel and is
	 * constructed as outer.new News().
	 */
	public class News {
		/**
		 * sad, bored, angry, shocked and happy, like likes, dislike, userlike and userdislike, are
		 * ints that read 0 when never set, so an unset value looks the same as a real zero.
		 */
		private int sad;

		private String post_status;

		/**
		 * videocover, images, images_caption and videos are separate arrays; nothing here ties
		 * their lengths or order together, so code that pairs images with captions by index has to
		 * check the bounds of both arrays.
		 */
		private String[] videocover;

		private int bored;

		private int angry;

		private String[] images_caption;

		private int shocked;

		/**
		 * post_view and comment_count are typed as String, unlike the int counters; numeric use
		 * needs Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
		 */
		private String post_view;

		private int userlike;

		private String post_content_filtered;

		private String post_content;

		private String post_mime_type;

		private String timeago;

		private String post_excerpt;

		private int happy;

		private String author_name;

		/**
		 * ID is an int while post_author and post_parent are strings, so comparing those with an
		 * ID needs a conversion first.
		 */
		private int ID;

		private String post_type;

		private String URL;

		private String post_name;

		private String comment_count;

		/**
		 * post_date, post_date_gmt, post_modified and post_modified_gmt are kept as raw strings;
		 * nothing here parses them or checks that each local and GMT pair agrees.
		 */
		private String post_modified_gmt;

		private String[] videos;

		/**
		 * category_id and category_name are separate arrays, with no check here that their lengths
		 * match.
		 */
		private int[] category_id;

		private String user_mood;

		private String post_parent;

		private String[] author_visibility;

		private String guid;

		private String[] category_name;

		private String post_date_gmt;

		private String menu_order;

		private int likes;

		private String post_author;

		private String[] images;

		private String post_modified;

		private int dislike;

		private int userdislike;

		private String thumb;

		private String post_title;

		private String filter;

		private String post_date;

		public int getSad() {
			return sad;
		}

		public void setSad(int sad) {
			this.sad = sad;
		}

		public String getPost_status() {
			return post_status;
		}

		public void setPost_status(String post_status) {
			this.post_status = post_status;
		}

		public String[] getVideocover() {
			return videocover;
		}

		public void setVideocover(String[] videocover) {
			this.videocover = videocover;
		}

		public int getBored() {
			return bored;
		}

		public void setBored(int bored) {
			this.bored = bored;
		}

		public int getAngry() {
			return angry;
		}

		public void setAngry(int angry) {
			this.angry = angry;
		}

		public String[] getImages_caption() {
			return images_caption;
		}

		public void setImages_caption(String[] images_caption) {
			this.images_caption = images_caption;
		}

		public int getShocked() {
			return shocked;
		}

		public void setShocked(int shocked) {
			this.shocked = shocked;
		}

		public String getPost_view() {
			return post_view;
		}

		public void setPost_view(String post_view) {
			this.post_view = post_view;
		}

		public int getUserlike() {
			return userlike;
		}

		public void setUserlike(int userlike) {
			this.userlike = userlike;
		}

		public String getPost_content_filtered() {
			return post_content_filtered;
		}

		public void setPost_content_filtered(String post_content_filtered) {
			this.post_content_filtered = post_content_filtered;
		}

		public String getPost_content() {
			return post_content;
		}

		public void setPost_content(String post_content) {
			this.post_content = post_content;
		}

		public String getPost_mime_type() {
			return post_mime_type;
		}

		public void setPost_mime_type(String post_mime_type) {
			this.post_mime_type = post_mime_type;
		}

		public String getTimeago() {
			return timeago;
		}

		public void setTimeago(String timeago) {
			this.timeago = timeago;
		}

		public String getPost_excerpt() {
			return post_excerpt;
		}

		public void setPost_excerpt(String post_excerpt) {
			this.post_excerpt = post_excerpt;
		}

		public int getHappy() {
			return happy;
		}

		public void setHappy(int happy) {
			this.happy = happy;
		}

		public String getAuthor_name() {
			return author_name;
		}

		public void setAuthor_name(String author_name) {
			this.author_name = author_name;
		}

		public int getID() {
			return ID;
		}

		/**
		 * The parameter is named iD, which Java treats as a different name from the field ID, so
		 * the plain assignment reaches the field without this.
		 */
		public void setID(int iD) {
			ID = iD;
		}

		public String getPost_type() {
			return post_type;
		}

		public void setPost_type(String post_type) {
			this.post_type = post_type;
		}

		public String getURL() {
			return URL;
		}

		/**
		 * url and URL differ only in case, which makes them distinct names, so this assignment
		 * writes the field.
		 */
		public void setURL(String url) {
			URL = url;
		}

		public String getPost_name() {
			return post_name;
		}

		public void setPost_name(String post_name) {
			this.post_name = post_name;
		}

		public String getComment_count() {
			return comment_count;
		}

		public void setComment_count(String comment_count) {
			this.comment_count = comment_count;
		}

		public String getPost_modified_gmt() {
			return post_modified_gmt;
		}

		public void setPost_modified_gmt(String post_modified_gmt) {
			this.post_modified_gmt = post_modified_gmt;
		}

		public String[] getVideos() {
			return videos;
		}

		public void setVideos(String[] videos) {
			this.videos = videos;
		}

		public int[] getCategory_id() {
			return category_id;
		}

		public void setCategory_id(int[] category_id) {
			this.category_id = category_id;
		}

		public String getUser_mood() {
			return user_mood;
		}

		public void setUser_mood(String user_mood) {
			this.user_mood = user_mood;
		}

		public String getPost_parent() {
			return post_parent;
		}

		public void setPost_parent(String post_parent) {
			this.post_parent = post_parent;
		}

		public String[] getAuthor_visibility() {
			return author_visibility;
		}

		public void setAuthor_visibility(String[] author_visibility) {
			this.author_visibility = author_visibility;
		}

		public String getGuid() {
			return guid;
		}

		public void setGuid(String guid) {
			this.guid = guid;
		}

		public String[] getCategory_name() {
			return category_name;
		}

		public void setCategory_name(String[] category_name) {
			this.category_name = category_name;
		}

		public String getPost_date_gmt() {
			return post_date_gmt;
		}

		public void setPost_date_gmt(String post_date_gmt) {
			this.post_date_gmt = post_date_gmt;
		}

		public String getMenu_order() {
			return menu_order;
		}

		public void setMenu_order(String menu_order) {
			this.menu_order = menu_order;
		}

		public int getLikes() {
			return likes;
		}

		public void setLikes(int likes) {
			this.likes = likes;
		}

		public String getPost_author() {
			return post_author;
		}

		public void setPost_author(String post_author) {
			this.post_author = post_author;
		}

		public String[] getImages() {
			return images;
		}

		public void setImages(String[] images) {
			this.images = images;
		}

		public String getPost_modified() {
			return post_modified;
		}

		public void setPost_modified(String post_modified) {
			this.post_modified = post_modified;
		}

		public int getDislike() {
			return dislike;
		}

		public void setDislike(int dislike) {
			this.dislike = dislike;
		}

		public int getUserdislike() {
			return userdislike;
		}

		public void setUserdislike(int userdislike) {
			this.userdislike = userdislike;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getPost_title() {
			return post_title;
		}

		public void setPost_title(String post_title) {
			this.post_title = post_title;
		}

		public String getFilter() {
			return filter;
		}

		public void setFilter(String filter) {
			this.filter = filter;
		}

		public String getPost_date() {
			return post_date;
		}

		public void setPost_date(String post_date) {
			this.post_date = post_date;
		}

		@Override
		public String toString() {
			// Lists every field except userdislike; the array fields print as their type and
			// identity hash rather than their elements.
			return "ClassPojo [sad = " + sad + ", post_status = " + post_status
					+ ", videocover = " + videocover + ", bored = " + bored
					+ ", angry = " + angry + ", images_caption = "
					+ images_caption + ", shocked = " + shocked
					+ ", post_view = " + post_view + ", userlike = " + userlike
					+ ", post_content_filtered = " + post_content_filtered
					+ ", post_content = " + post_content + ", post_mime_type = "
					+ post_mime_type + ", timeago = " + timeago
					+ ", post_excerpt = " + post_excerpt + ", happy = " + happy
					+ ", author_name = " + author_name + ", ID = " + ID
					+ ", post_type = " + post_type + ", URL = " + URL
					+ ", post_name = " + post_name + ", comment_count = "
					+ comment_count + ", post_modified_gmt = "
					+ post_modified_gmt + ", videos = " + videos
					+ ", category_id = " + category_id + ", user_mood = "
					+ user_mood + ", post_parent = " + post_parent
					+ ", author_visibility = " + author_visibility
					+ ", guid = " + guid + ", category_name = " + category_name
					+ ", post_date_gmt = " + post_date_gmt + ", menu_order = "
					+ menu_order + ", likes = " + likes + ", post_author = "
					+ post_author + ", images = " + images
					+ ", post_modified = " + post_modified + ", dislike = "
					+ dislike + ", thumb = " + thumb + ", post_title = "
					+ post_title + ", filter = " + filter + ", post_date = "
					+ post_date + "]";
		}

	}
}
