/*
 * Declares one static VoiceSearchModelSpec listing four model files in a fixed order: tokens.txt,
 * then the encoder, decoder and joiner .onnx files. Each entry has a long value and a 64-character
 * hex string, and the four long values sum to 30,975,688. The class is abstract and declares no
 * other members, so it is used only through manifest.
 */
package app.voice;

import java.util.Arrays;

public abstract class ModelManifest {
    public static final VoiceSearchModelSpec manifest = new VoiceSearchModelSpec(
            Arrays.asList(new VoiceSearchModelFile[]{
                    new VoiceSearchModelFile(
                            48_697L,
                            "tokens.txt",
                            "8b294db9045d6e5f94647f4c1eec1af4da143a75053c399611444b378ff966ac"
                    ),
                    new VoiceSearchModelFile(
                            21_621_684L,
                            "encoder-epoch-99-avg-1.int8.onnx",
                            "1c556ea57cec304e55ec4b72e52c1cc098bb01476ed7d90f3de939fe126487b1"
                    ),
                    new VoiceSearchModelFile(
                            7_509_745L,
                            "decoder-epoch-99-avg-1.onnx",
                            "5ee0f03a2768ff1d5c83ef3a493243c7935d316cd41280037b14783a3467cc78"
                    ),
                    new VoiceSearchModelFile(
                            1_795_562L,
                            "joiner-epoch-99-avg-1.int8.onnx",
                            "a7cf9d82757bdcf786059454495a9ca95e4bd7347f72473fc08d794475c36169"
                    )
            })
    );
}
