package norvora.util.common.message.generated;

/**
 * The generator's messages; their texts are in GeneratorMessages.properties
 * beside this type.
 */
public interface GeneratorMessages {
}
