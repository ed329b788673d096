/*
 * Base result holding a numeric status code and mapping it to readable text. 0 means OK, and the
 * listed codes are each tied to one message. toString returns the same text, so logging a result
 * prints its description.
 */
package net.ixlalor.shelf.card.result;

public class Result {
    /**
     * Public and mutable, so the description reflects the code at the time it is read.
     */
    public int code;

    public Result(int code) {
        this.code = code;
    }

    public String getDescription() {
        // Codes are matched exactly, not by range; for example 150 gets no message of its own.
        switch (code) {
            case 0:
                return "OK";

            case 10:
                return "Identical image, no need to upload";

            case 900:
                return "Unable to upload image";

            case 200:
                return "API key is invalid";

            case 700:
                return "Invalid parameters given";

            case 500:
                return "Invalid content resolver";

            case 400:
                return "Invalid context";

            case 300:
                return "Channel of this token is not registered";

            case 800:
                return "Unable to load image bitmap";

            case 100:
                return "Unknown error";

            case 1300:
                return "Unable to recognize the card data";

            case 1200:
                return "Invalid card provider package";

            case 600:
                return "Parameter 'tag' should range between 0 and 1";

            case 1100:
                return "Interval between posting and/or deleting cards is too short";

            // Codes outside the list still produce text, with the number included, such as
            // "Unknown result code: 42".
            default:
                return "Unknown result code: " + code;
        }
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
