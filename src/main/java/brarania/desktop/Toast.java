/*
 * Builds a transparent stage owned by the given window, holding white text on a rounded,
 * translucent black pane. It shows the stage at opacity 0 and animates the pane's opacity, closing
 * the stage when the timeline ends. The call does not block; it returns right after play.
 */
package brarania.desktop;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

/**
 * A short-lived message over the owner window: it fades in, stays toastMs and fades out.
 */
public class Toast {

    public static void makeText(Stage ownerStage, String msg, int toastMs, int fadeInMs, int fadeOutMs) {
        Stage toastStage = new Stage();
        toastStage.initOwner(ownerStage);
        toastStage.setResizable(false);
        // The owner and style are set before show, because JavaFX refuses to change them once the
        // stage has been shown.
        toastStage.initStyle(StageStyle.TRANSPARENT);

        Text text = new Text(msg);
        text.setFont(Font.font("Verdana", 20));
        text.setFill(Color.WHITE);

        StackPane root = new StackPane(text);
        root.setStyle("-fx-background-radius: 10; -fx-background-color: rgba(0, 0, 0, 0.7); -fx-padding: 20px;");
        // Starting at zero keeps the window from flashing at full opacity before the first frame.
        root.setOpacity(0);

        Scene scene = new Scene(root);
        // The scene fill is transparent too, so only the pane's rounded background shows around
        // the text.
        scene.setFill(Color.TRANSPARENT);
        toastStage.setScene(scene);
        toastStage.show();

        // Key frame times are cumulative. With fadeIn 500, toast 3000 and fadeOut 500, opacity
        // rises over 0–500 ms, holds until 3500 and reaches 0 at 4000, when the stage closes.
        Timeline timeline = new Timeline(
                new KeyFrame(Duration.ZERO, new KeyValue(root.opacityProperty(), 0)),
                new KeyFrame(Duration.millis(fadeInMs), new KeyValue(root.opacityProperty(), 1)),
                new KeyFrame(Duration.millis(fadeInMs + toastMs), new KeyValue(root.opacityProperty(), 1)),
                new KeyFrame(Duration.millis(fadeInMs + toastMs + fadeOutMs), new KeyValue(root.opacityProperty(), 0)));
        timeline.setOnFinished(event -> toastStage.close());
        timeline.play();
    }
}
