/*
 * Wraps a single comment: the outer object holds one Comments instance, which carries the
 * comment's ids, author details, dates, text, counts and a parent reference. Members are private
 * fields reached through setters and getters that store and return values unchanged. Both classes
 * override toString to build a bracketed "ClassPojo [...]" text, and the outer one nests the inner
 * one's text by string concatenation. Unset ints read 0 and unset strings read null.
 */
package ir.velvotia.banifilm.model;

public class OneCommentObject
{
    /**
     * Null until setComments is called, so callers must check it before reading any inner field.
     */
    private Comments comments;

    public Comments getComments ()
    {
        return comments;
    }

    public void setComments (Comments comments)
    {
        this.comments = comments;
    }

    /**
     * Concatenation turns a null comments into the word null, so an empty wrapper prints
     * "ClassPojo [comments = null]" instead of throwing; otherwise it calls Comments.toString.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [comments = "+comments+"]";
    }
    /**
     * A non-static inner class, so creating one needs an enclosing OneCommentObject, as in
     * outer.new Comments().
     */
    public class Comments
    {
        /**
         * userdislike and userlike are ints stored next to, but separate from, the likes and
         * dislike totals; all four default to 0.
         */
        private int userdislike;

        /**
         * Like every int here it defaults to 0, so a comment read without this field reports a
         * child count of 0.
         */
        private int child_count;

        private String comment_author_url;

        private String comment_type;

        private int userlike;

        private String comment_author_IP;

        private String comment_author;

        /**
         * An int whose default is 0, so a stored 0 cannot be told apart from a value that was
         * never set.
         */
        private int comment_parent;

        private String comment_agent;

        private String user_name;

        /**
         * comment_karma and comment_approved are strings, not numbers or booleans, so comparisons
         * must be done on the text.
         */
        private String comment_karma;

        private String comment_author_email;

        /**
         * Dates are kept as raw strings with no parsing or time-zone handling, and comment_date
         * and comment_date_gmt are set independently of each other.
         */
        private String comment_date;

        private int likes;

        /**
         * comment_post_ID and comment_ID are plain ints with no check here that they are positive
         * or refer to anything.
         */
        private int comment_post_ID;

        private int comment_ID;

        private String comment_content;

        /**
         * An int kept apart from the user_name and user_avatar strings; it reads 0 when not set.
         */
        private int user_id;

        private int dislike;

        private String user_avatar;

        private String comment_date_gmt;

        private String comment_approved;

        /**
         * The one field left out of Comments.toString, so its value never appears in that text.
         */
        private String parent_say;

        public int getUserdislike ()
        {
            return userdislike;
        }

        public void setUserdislike (int userdislike)
        {
            this.userdislike = userdislike;
        }

        public int getChild_count ()
        {
            return child_count;
        }

        public void setChild_count (int child_count)
        {
            this.child_count = child_count;
        }

        public String getComment_author_url ()
        {
            return comment_author_url;
        }

        public void setComment_author_url (String comment_author_url)
        {
            this.comment_author_url = comment_author_url;
        }

        public String getComment_type ()
        {
            return comment_type;
        }

        public void setComment_type (String comment_type)
        {
            this.comment_type = comment_type;
        }

        public int getUserlike ()
        {
            return userlike;
        }

        public void setUserlike (int userlike)
        {
            this.userlike = userlike;
        }

        public String getComment_author_IP ()
        {
            return comment_author_IP;
        }

        public void setComment_author_IP (String comment_author_IP)
        {
            this.comment_author_IP = comment_author_IP;
        }

        public String getComment_author ()
        {
            return comment_author;
        }

        public void setComment_author (String comment_author)
        {
            this.comment_author = comment_author;
        }

        public int getComment_parent ()
        {
            return comment_parent;
        }

        public void setComment_parent (int comment_parent)
        {
            this.comment_parent = comment_parent;
        }

        public String getComment_agent ()
        {
            return comment_agent;
        }

        public void setComment_agent (String comment_agent)
        {
            this.comment_agent = comment_agent;
        }

        public String getUser_name ()
        {
            return user_name;
        }

        public void setUser_name (String user_name)
        {
            this.user_name = user_name;
        }

        public String getComment_karma ()
        {
            return comment_karma;
        }

        public void setComment_karma (String comment_karma)
        {
            this.comment_karma = comment_karma;
        }

        public String getComment_author_email ()
        {
            return comment_author_email;
        }

        public void setComment_author_email (String comment_author_email)
        {
            this.comment_author_email = comment_author_email;
        }

        public String getComment_date ()
        {
            return comment_date;
        }

        public void setComment_date (String comment_date)
        {
            this.comment_date = comment_date;
        }

        public int getLikes ()
        {
            return likes;
        }

        public void setLikes (int likes)
        {
            this.likes = likes;
        }

        public int getComment_post_ID ()
        {
            return comment_post_ID;
        }

        public void setComment_post_ID (int comment_post_ID)
        {
            this.comment_post_ID = comment_post_ID;
        }

        public int getComment_ID ()
        {
            return comment_ID;
        }

        public void setComment_ID (int comment_ID)
        {
            this.comment_ID = comment_ID;
        }

        public String getComment_content ()
        {
            return comment_content;
        }

        public void setComment_content (String comment_content)
        {
            this.comment_content = comment_content;
        }

        public int getUser_id ()
        {
            return user_id;
        }

        public void setUser_id (int user_id)
        {
            this.user_id = user_id;
        }

        public int getDislike ()
        {
            return dislike;
        }

        public void setDislike (int dislike)
        {
            this.dislike = dislike;
        }

        public String getUser_avatar ()
        {
            return user_avatar;
        }

        public void setUser_avatar (String user_avatar)
        {
            this.user_avatar = user_avatar;
        }

        public String getComment_date_gmt ()
        {
            return comment_date_gmt;
        }

        public void setComment_date_gmt (String comment_date_gmt)
        {
            this.comment_date_gmt = comment_date_gmt;
        }

        public String getComment_approved ()
        {
            return comment_approved;
        }

        public void setComment_approved (String comment_approved)
        {
            this.comment_approved = comment_approved;
        }

        public String getParent_say ()
        {
            return parent_say;
        }

        public void setParent_say (String parent_say)
        {
            this.parent_say = parent_say;
        }

        /**
         * Lists the fields in declaration order from userdislike to comment_approved, each as name
         * = value separated by commas, with nulls printed as null. With likes 3 and comment_ID 12,
         * the text contains "likes = 3" and "comment_ID = 12". The text includes
         * comment_author_email and comment_author_IP, so wherever it is logged those values go
         * with it.
         */
        @Override
        public String toString()
        {
            return "ClassPojo [userdislike = "+userdislike+", child_count = "+child_count+", comment_author_url = "+comment_author_url+", comment_type = "+comment_type+", userlike = "+userlike+", comment_author_IP = "+comment_author_IP+", comment_author = "+comment_author+", comment_parent = "+comment_parent+", comment_agent = "+comment_agent+", user_name = "+user_name+", comment_karma = "+comment_karma+", comment_author_email = "+comment_author_email+", comment_date = "+comment_date+", likes = "+likes+", comment_post_ID = "+comment_post_ID+", comment_ID = "+comment_ID+", comment_content = "+comment_content+", user_id = "+user_id+", dislike = "+dislike+", user_avatar = "+user_avatar+", comment_date_gmt = "+comment_date_gmt+", comment_approved = "+comment_approved+"]";
        }
    }

}
