/*
 * Holds one page of a vendor's reviews as XStream reads it: the reply's root element maps to this
 * class, its summary to ReviewsSummaryBean and each review element to the review class. Every
 * value, counts and ratings included, stays as the text of the reply, so callers must parse it
 * before comparing or averaging, and a missing element leaves its field null.
 */
package com.galvalix.entry;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a vendor's reviews (reply GetBusVendorReviewsResponse): the summary and the reviews
 * (review elements). Ratings and averages are numbers as text; recommend_rate is a fraction.
 */
@XStreamAlias("GetBusVendorReviewsResponse")
public class GetBusVendorReviewsResponse {
    private ReviewsSummaryBean reviews_summary;
    /**
     * Null rather than empty when the page has no review elements, so check it before iterating.
     */
    private List<review> reviews;

    public ReviewsSummaryBean getReviews_summary() {
        return reviews_summary;
    }

    public List<review> getReviews() {
        return reviews;
    }

    public static class ReviewsSummaryBean implements Serializable {
        private String image_url;
        private String reviews_description;
        /**
         * A count as text, for example "12"; parse it before comparing it with the size of the
         * reviews list.
         */
        private String reviews_num;
        private String avg_overall;
        private String avg_cleanliness;
        private String avg_punctuality;
        private String avg_service;
        private String avg_comfort;
        /**
         * A fraction: "0.85" is 85 %, so a percentage needs a multiplication by 100.
         */
        private String recommend_rate;

        public String getImage_url() {
            return image_url;
        }

        public String getReviews_description() {
            return reviews_description;
        }

        public String getReviews_num() {
            return reviews_num;
        }

        public String getAvg_overall() {
            return avg_overall;
        }

        public String getAvg_cleanliness() {
            return avg_cleanliness;
        }

        public String getAvg_punctuality() {
            return avg_punctuality;
        }

        public String getAvg_service() {
            return avg_service;
        }

        public String getAvg_comfort() {
            return avg_comfort;
        }

        public String getRecommend_rate() {
            return recommend_rate;
        }
    }

    /**
     * The alias ties this class to the review element, so the element name does not depend on the
     * class name.
     */
    @XStreamAlias("review")
    public static class review {
        private String full_name;
        private String post_time;
        private String departure;
        private String arrival;
        private String content;
        /**
         * Per-category ratings as text, matching the averages of the summary.
         */
        private String overall_rating;
        private String cleanliness_rating;
        private String punctuality_rating;
        private String service_rating;
        private String comfort_rating;

        public String getFull_name() {
            return full_name;
        }

        public String getPost_time() {
            return post_time;
        }

        public String getDeparture() {
            return departure;
        }

        public String getArrival() {
            return arrival;
        }

        public String getContent() {
            return content;
        }

        public String getOverall_rating() {
            return overall_rating;
        }

        public String getCleanliness_rating() {
            return cleanliness_rating;
        }

        public String getPunctuality_rating() {
            return punctuality_rating;
        }

        public String getService_rating() {
            return service_rating;
        }

        public String getComfort_rating() {
            return comfort_rating;
        }
    }
}
