package com.tellato.xmedia.elements;

import java.io.Serializable;

public class ElementATVChannel implements Serializable {
}
