/*
 * Converts SearchRequestTerm to and from any kotlinx.serialization format as a structure of six
 * optional elements. The descriptor fixes the element indices 0 to 5, and both deserialize and
 * serialize address fields by those indices. Element 3 (type) goes through the EntryType
 * serializer held at SearchRequestTerm.childSerializers[3]; the other five are plain strings.
 * Reading records which indices were present in a bit mask and gives absent fields defaults.
 * Writing skips fields that equal those defaults unless the encoder asks for defaults.
 */
package app.calvera.model

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.KSerializer

@OptIn(InternalSerializationApi::class)
object SearchRequestTermSerializer: GeneratedSerializer<SearchRequestTerm> {
  /**
   * Element order here sets the index of each field, so adding or reordering entries must be
   * matched in childSerializers, deserialize and serialize; every element is optional, so input
   * may omit any of them.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.zalleren.android.core.model.SearchRequestTerm", this, 6).apply {
    addElement("origin", isOptional = true)
    addElement("display", isOptional = true)
    addElement("keyword", isOptional = true)
    addElement("type", isOptional = true)
    addElement("message", isOptional = true)
    addElement("notEqual", isOptional = true)
  }

  /**
   * The array order must match the descriptor's indices, with the EntryType serializer at position
   * 3.
   */
  override fun childSerializers(): Array<KSerializer<*>> {
    val g0 = SearchRequestTerm.childSerializers[3]
    return arrayOf(
      String.serializer(),
      String.serializer(),
      String.serializer(),
      g0,
      String.serializer(),
      String.serializer())
  }

  override fun deserialize(decoder: Decoder): SearchRequestTerm {
    // Start Deserializing Values
    val composite = decoder.beginStructure(descriptor)
    val g0 = SearchRequestTerm.childSerializers
    val datastructureBeingRead = SearchRequestTerm()
    // Bit i is set once element i has been read, so after reading the mask tells present fields
    // from absent ones.
    var bitMask0 = 0
    var Element1 : String? = null
    var Element2 : String? = null
    var Element3 : String? = null
    var Element4 : EntryType? = null
    var Element5 : String? = null
    var Element6 : String? = null
    // In sequential mode every element is read in index order and all six bits end up set.
    if (composite.decodeSequentially()) { // sequential decoding protocol
      Element1 = composite.decodeStringElement(descriptor, 0)
      bitMask0 = bitMask0 or (1 shl 0)
      Element2 = composite.decodeStringElement(descriptor, 1)
      bitMask0 = bitMask0 or (1 shl 1)
      Element3 = composite.decodeStringElement(descriptor, 2)
      bitMask0 = bitMask0 or (1 shl 2)
      // The current Element4 is passed as the previous value, which is still null at this point.
      Element4 = composite.decodeSerializableElement(descriptor, 3, g0[3] as DeserializationStrategy<EntryType>, Element4)
      bitMask0 = bitMask0 or (1 shl 3)
      Element5 = composite.decodeStringElement(descriptor, 4)
      bitMask0 = bitMask0 or (1 shl 4)
      Element6 = composite.decodeStringElement(descriptor, 5)
      bitMask0 = bitMask0 or (1 shl 5)
    } else {
      var endOfInput = false
      while (!endOfInput) {
        // Indices may arrive in any order or not at all; an index outside 0 to 5 throws
        // UnknownFieldException, and DECODE_DONE ends the loop.
        when (val elementIndex = composite.decodeElementIndex(descriptor)) {
          CompositeDecoder.DECODE_DONE -> endOfInput = true
          0 -> {
            Element1 = composite.decodeStringElement(descriptor, 0)
            bitMask0 = bitMask0 or (1 shl 0)
          }
          1 -> {
            Element2 = composite.decodeStringElement(descriptor, 1)
            bitMask0 = bitMask0 or (1 shl 1)
          }
          2 -> {
            Element3 = composite.decodeStringElement(descriptor, 2)
            bitMask0 = bitMask0 or (1 shl 2)
          }
          3 -> {
            Element4 = composite.decodeSerializableElement(descriptor, 3, g0[3] as DeserializationStrategy<EntryType>, Element4)
            bitMask0 = bitMask0 or (1 shl 3)
          }
          4 -> {
            Element5 = composite.decodeStringElement(descriptor, 4)
            bitMask0 = bitMask0 or (1 shl 4)
          }
          5 -> {
            Element6 = composite.decodeStringElement(descriptor, 5)
            bitMask0 = bitMask0 or (1 shl 5)
          }
          else -> throw UnknownFieldException(elementIndex)
        }
      }
    }
    // Fields are assigned only after endStructure, so a decoding failure leaves no partly filled
    // object behind.
    composite.endStructure(descriptor)
    // Example: input with only keyword and type gives bitMask0 = 0b1100 = 12; (12 shr 0) and 1 is
    // 0, so origin becomes an empty string, while keyword takes Element3.
    datastructureBeingRead.origin = if((bitMask0 shr 0) and 1 == 0) "" else Element1!!
    datastructureBeingRead.display = if((bitMask0 shr 1) and 1 == 0) "" else Element2!!
    datastructureBeingRead.keyword = if((bitMask0 shr 2) and 1 == 0) "" else Element3!!
    // A missing type falls back to EntryType.OTHERS, the same value serialize treats as the
    // default.
    datastructureBeingRead.type = if((bitMask0 shr 3) and 1 == 0) EntryType.OTHERS else Element4!!
    datastructureBeingRead.message = if((bitMask0 shr 4) and 1 == 0) "" else Element5!!
    datastructureBeingRead.notEqual = if((bitMask0 shr 5) and 1 == 0) "" else Element6!!
    return datastructureBeingRead
  } 

  /**
   * Fields are written in index order, and each one that is skipped is restored to the same
   * default by deserialize.
   */
  override fun serialize(encoder: Encoder, value: SearchRequestTerm) {
    val output = encoder.beginStructure(descriptor)
    val g0 = SearchRequestTerm.childSerializers
    // A field equal to its default is written only when shouldEncodeElementDefault returns true
    // for that index.
    if (output.shouldEncodeElementDefault(descriptor, 0) || value.origin != "") {
      output.encodeStringElement(descriptor, 0, value.origin) 
    }
    if (output.shouldEncodeElementDefault(descriptor, 1) || value.display != "") {
      output.encodeStringElement(descriptor, 1, value.display) 
    }
    if (output.shouldEncodeElementDefault(descriptor, 2) || value.keyword != "") {
      output.encodeStringElement(descriptor, 2, value.keyword) 
    }
    if (output.shouldEncodeElementDefault(descriptor, 3) || value.type != EntryType.OTHERS) {
      output.encodeSerializableElement(descriptor, 3, g0[3] as SerializationStrategy<EntryType>, value.type)
    }
    if (output.shouldEncodeElementDefault(descriptor, 4) || value.message != "") {
      output.encodeStringElement(descriptor, 4, value.message) 
    }
    if (output.shouldEncodeElementDefault(descriptor, 5) || value.notEqual != "") {
      output.encodeStringElement(descriptor, 5, value.notEqual) 
    }
    output.endStructure(descriptor)
  }
}
