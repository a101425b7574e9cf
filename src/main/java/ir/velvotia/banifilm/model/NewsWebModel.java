/*
 * Holds a list of news posts as plain data: the outer object wraps an array of News, and each News
 * carries its own array of Category entries. Every member is a private field with a getter and
 * setter that read or store it as is, with no checks or conversions. Arrays are passed in and out
 * by reference, so changing a returned array changes the one held here. Fields never set keep Java
 * defaults, null for strings and arrays and 0 for ints, so readers must tell a missing value from
 * a real zero.
 */
package ir.velvotia.banifilm.model;

public class NewsWebModel {

    /**
     * Null until setNews is called, and a null array is a different state from an empty one, so
     * code that loops over getNews() must check for null first.
     */
    private News[] news;

    public News[] getNews() {
        return news;
    }

    public void setNews(News[] news) {
        this.news = news;
    }

    /**
     * A non-static inner class, so each News is tied to an enclosing NewsWebModel and can only be
     * created through one, as in outer.new News().
     */
    public class News {

        /**
         * Both ints default to 0 when unset, so an ID of 0 can mean the post was never filled in.
         */
        private int ID, comment_count;

        private int[] author_visibility;

        /**
         * Each post's categories are full Category objects holding id, name and description,
         * unlike the separate id and name arrays in OneNewsWebModel.
         */
        private Category[] category;

        /**
         * The mood fields sad through happy and user_mood are held as strings, not numbers, so any
         * counting or comparing must parse them first; the date fields are also raw strings with
         * no parsing here.
         */
        private String URL, thumb, post_date_gmt, sad, bored, angry, shocked, happy, user_mood,
                post_modified, post_title, post_date, author_name, timeago;

        /**
         * Four array fields stored by reference; nothing here ties the length of one to another,
         * so code that pairs images with images_caption by index must check both lengths.
         */
        private String[] images, images_caption, videocover, videos;

        private String post_content, post_author, comment_status;

        /**
         * Counts default to 0; userlike and userdislike are ints kept apart from the likes and
         * dislike totals, and the setters accept any value, negatives included.
         */
        private int userlike, likes, userdislike, dislike, post_view;

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public String[] getVideocover() {
            return videocover;
        }

        public void setVideocover(String[] videocover) {
            this.videocover = videocover;
        }

        public String[] getVideos() {
            return videos;
        }

        public void setVideos(String[] videos) {
            this.videos = videos;
        }

        public String getComment_status() {
            return comment_status;
        }

        public void setComment_status(String comment_status) {
            this.comment_status = comment_status;
        }

        public int[] getAuthor_visibility() {
            return author_visibility;
        }

        public void setAuthor_visibility(int[] author_visibility) {
            this.author_visibility = author_visibility;
        }

        public String getPost_content() {
            return post_content;
        }

        public void setPost_content(String post_content) {
            this.post_content = post_content;
        }

        /**
         * Returns the stored array itself, which is null if no category data was ever set.
         */
        public Category[] getCategory() {
            return category;
        }

        public void setCategory(Category[] category) {
            this.category = category;
        }

        public String getTimeago() {
            return timeago;
        }

        public void setTimeago(String timeago) {
            this.timeago = timeago;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getPost_author() {
            return post_author;
        }

        public void setPost_author(String post_author) {
            this.post_author = post_author;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public void setAuthor_name(String author_name) {
            this.author_name = author_name;
        }

        public String[] getImages() {
            return images;
        }

        public void setImages(String[] images) {
            this.images = images;
        }

        public String[] getImages_caption() {
            return images_caption;
        }

        public void setImages_caption(String[] images_caption) {
            this.images_caption = images_caption;
        }

        public String getPost_modified() {
            return post_modified;
        }

        public void setPost_modified(String post_modified) {
            this.post_modified = post_modified;
        }

        public String getPost_title() {
            return post_title;
        }

        public void setPost_title(String post_title) {
            this.post_title = post_title;
        }

        public String getPost_date() {
            return post_date;
        }

        public void setPost_date(String post_date) {
            this.post_date = post_date;
        }

        public int getUserlike() {
            return userlike;
        }

        public void setUserlike(int userlike) {
            this.userlike = userlike;
        }

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public int getUserdislike() {
            return userdislike;
        }

        public void setUserdislike(int userdislike) {
            this.userdislike = userdislike;
        }

        public int getDislike() {
            return dislike;
        }

        public void setDislike(int dislike) {
            this.dislike = dislike;
        }

        public int getPost_view() {
            return post_view;
        }

        public void setPost_view(int post_view) {
            this.post_view = post_view;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getPost_date_gmt() {
            return post_date_gmt;
        }

        public void setPost_date_gmt(String post_date_gmt) {
            this.post_date_gmt = post_date_gmt;
        }

        public String getSad() {
            return sad;
        }

        public void setSad(String sad) {
            this.sad = sad;
        }

        public String getBored() {
            return bored;
        }

        public void setBored(String bored) {
            this.bored = bored;
        }

        public String getAngry() {
            return angry;
        }

        public void setAngry(String angry) {
            this.angry = angry;
        }

        public String getShocked() {
            return shocked;
        }

        public void setShocked(String shocked) {
            this.shocked = shocked;
        }

        public String getHappy() {
            return happy;
        }

        public void setHappy(String happy) {
            this.happy = happy;
        }

        public String getUser_mood() {
            return user_mood;
        }

        public void setUser_mood(String user_mood) {
            this.user_mood = user_mood;
        }

        /**
         * Inner to News and non-static, so a Category can only exist with an enclosing News
         * instance; its int id defaults to 0 and its two strings default to null.
         */
        public class Category {

            private String description, name;

            private int id;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

}
